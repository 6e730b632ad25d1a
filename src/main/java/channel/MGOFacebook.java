package channel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import generalClass.GameSDK;
import generalClass.MResource;

/**
 * Facebook login for the SDK. Owns the one CallbackManager: login results (fragments'
 * onActivityResult) and share results (UnityGame.onFacebookActivityResult) both come back
 * through onActivityResult.
 */
public class MGOFacebook {
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private GameSDK gameSDK;
    private String fbId = "";
    private String fbAccessToken = "";

    public void initFBSdk(Activity activity) {
        AppEventsLogger.activateApp(activity.getApplication());
    }

    public void setGameSDK(GameSDK gameSDK) {
        this.gameSDK = gameSDK;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setLoginButton(LoginButton loginButton, Fragment fragment) {
        loginButton.setFragment(fragment);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                fbId = result.getUserId();
                fbAccessToken = result.getAccessToken();
                Log.d("DEBUG_MSG", "facebook login success fbid : " + fbId);
                gameSDK.setSaveInClient("fbid", fbId);
                gameSDK.authFBLogin();
            }

            @Override
            public void onCancel() {
                Log.d("DEBUG_MSG", "facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("DEBUG_MSG", "facebook login error : " + error.getMessage());
            }
        });
    }

    /** Hides the Facebook login (the given layout, else the view's login button) when the settings hide "fb". */
    public void showView(LinearLayout facebookLogin, View view) {
        View login = facebookLogin;
        if (login == null) {
            login = view.findViewById(MResource.getIdByName(view.getContext(), "id", "facebookAuthLogin"));
        }
        if (login != null && getHiddenLogin()) {
            login.setVisibility(View.GONE);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean getHiddenLogin() {
        return GameSDK.getInstance().getMgoConfig().isHidden("fb");
    }

    public String getFBid() {
        return fbId;
    }

    public String getFBAccessToken() {
        return fbAccessToken;
    }
}
