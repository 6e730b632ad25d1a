/*
 * Google login for a login fragment. initSignIn makes the button start the sign-in for a result
 * from the fragment; the returned intent is handed to handleSignInResult, which passes the account
 * id and ID token to GameSDK.auth3rdLogin.
 */
package google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import generalClass.GameSDK;

/** Google login: the button starts the sign-in for result 9001, which the fragment hands to handleSignInResult. */
public class Google {
    /**
     * The request code sent with the sign-in intent; the result comes back under it.
     */
    public static final int RC_SIGN_IN = 9001;

    public void initSignIn(final Activity activity, final Fragment fragment, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, so the result reaches the fragment's onActivityResult
                // rather than the activity's.
                fragment.startActivityForResult(GoogleSignIn.getSignInIntent(activity), RC_SIGN_IN);
            }
        });
    }

    public void handleSignInResult(Intent data) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
            Log.d("DEBUG_MSG", "google sign in id : " + account.getId());
            GameSDK.getInstance().auth3rdLogin(account.getId(), "google", account.getIdToken());
        } catch (ApiException e) {
            Log.d("DEBUG_MSG", "google sign in failed : " + e.getMessage());
        }
    }

    public boolean getHiddenLogin() {
        // True when the server settings hide the "google" item.
        return GameSDK.getInstance().getMgoConfig().isHidden("google");
    }
}
