/*
 * Shows a login screen that inflates its layout by resource name, wires a Facebook login button
 * through MGOFacebook, and sends clicks on the normal login button to a GameSDK object acting as
 * the click listener. Each resume fetches GameSDK and Layout from the hosting LoginActivity and
 * registers this fragment and its login button with that GameSDK before the listener is attached.
 * The typed account and password are exposed through getters rather than passed along. Activity
 * results are split between the Google sign-in handler and MGOFacebook by request code. The Google
 * API client is connected in onStart and disconnected in onStop only when it is set.
 */
package com.syvinia.loginsdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import channel.MGOFacebook;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import google.Google;

import java.util.HashMap;

public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    Layout layout = new Layout();

    /**
     * Starts as the singleton; setParameter replaces it with the activity's GameSDK on every
     * resume.
     */
    GameSDK gameSDK = GameSDK.getInstance();

    ImageView gameoneImage;

    LinearLayout cornersId;

    LinearLayout facebookLogin;

    Button login;
    Button upgradeAccFromLogin;
    EditText normalAcc;
    EditText password;

    HashMap<String,String> postParam = new HashMap<>();

    private String requestId;
    LoginButton loginButton;
    /**
     * mgoFacebook and google are read from the singleton when the fragment is constructed, and
     * setParameter does not refresh them; it only passes the new GameSDK into mgoFacebook.
     */
    private MGOFacebook mgoFacebook = gameSDK.getMGOFacebook();
    private Google google = gameSDK.getGoogle();

    TextView thirdPartyText;
    LinearLayout thirdPartyIcon;

    LinearLayout googleLogin;
    //Google api
    GoogleApiClient mGoogleApiClient;

    public static Fragment newInstance() {

        return new LoginFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when a client has been assigned; onStop disconnects only when it is both
        // set and connected, so the pair is safe when it stays null.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView in the fragment lifecycle, so the Facebook SDK is initialised
        // before setLoginButton is called on the inflated button.
        mgoFacebook.initFBSdk(getActivity());
    }

    @Override
    public void onStop() {

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        // setParameter must come first: sendOnClickRegisterData attaches whatever the gameSDK
        // field holds, so this order makes the listener the activity's GameSDK rather than the one
        // captured at construction.
        setParameter();
        sendOnClickRegisterData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(),"layout", "loginsdk_login_newfragment"),container, false);

        login = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "normalLogin"));
        normalAcc = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "loginAcc"));
        password = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "loginPassword"));

        thirdPartyText = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "thirdPartyText"));

        loginButton = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "facebookAuthLogin"));
        // Hands the Facebook button and this fragment to MGOFacebook, which owns the button's
        // login callback.
        mgoFacebook.setLoginButton(loginButton,this);
        mgoFacebook.showView(facebookLogin,view);

        return view;
    }


    public void setParameter(){
        // The cast requires the host to be a LoginActivity; any other activity throws
        // ClassCastException here.
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();

        gameSDK.setFragment(this);
        gameSDK.setButton(login);
        mgoFacebook.setGameSDK(gameSDK);
    }

    /**
     * Both getters read the fields' current text, so they are only valid after onCreateView has
     * bound normalAcc and password; before that the fields are null.
     */
    public String getNormalAcc(){ return this.normalAcc.getText().toString();}

    public String getPassword(){ return this.password.getText().toString();}

    public void sendOnClickRegisterData(){
        // GameSDK is passed as a View.OnClickListener; each resume replaces the previous listener
        // instead of adding another.
        login.setOnClickListener(gameSDK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google.RC_SIGN_IN selects the Google sign-in path; every other request code, including
        // unrelated ones, is forwarded to MGOFacebook.
        if(requestCode == Google.RC_SIGN_IN) {
            google.handleSignInResult(data);
        } else{
            Log.d("DEBUG_MSG","onActivityResult Request code : " + requestCode);
            mgoFacebook.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed Google API connection is only logged and does not change the screen.
        Log.d("DEBUG_MSG", "connectionResult : " + connectionResult.toString());
    }
}
