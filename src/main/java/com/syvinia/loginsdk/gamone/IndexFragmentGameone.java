/*
 * Builds the entry login screen: it hooks a Facebook LoginButton through MGOFacebook and lets a
 * custom toggle fire it, starts Google sign-in on its own button, opens GoLoginFragmentGameone
 * from another toggle, and makes GameSDK the visitor button's listener. The Facebook and Google
 * toggles are hidden or shown from each provider's getHiddenLogin flag when the view is created.
 * onActivityResult routes Google.RC_SIGN_IN to the Google handler and every other code to
 * MGOFacebook. isSuccess turns a server reply into a toast and saves it on status 0.
 */
package com.syvinia.loginsdk.gamone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import channel.MGOFacebook;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import google.Google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen offering Facebook, Google, visitor and account login. newInstance returns a new
 * instance for each login screen.
 */
public class IndexFragmentGameone extends Fragment implements GoogleApiClient.OnConnectionFailedListener{
    Layout layout = new Layout();

    GameSDK gameSDK = GameSDK.getInstance();

    Button googlesignButton;
    Button registerVistor;

    LoginButton loginButton;
    LinearLayout facebookLogin;

    private String vistorAcc;

    SignInButton signInButton;
    SignInButton googleLogin;

    private String requestId;

    ToggleButton btnFacebookLogin;
    ToggleButton btnGoogleLogin;
    ToggleButton goLogin;

    private LinearLayout mfb_connect;

    //Google api
    GoogleApiClient mGoogleApiClient;

    /**
     * This is read from GameSDK.getInstance() when the instance is constructed, not from the
     * activity's GameSDK.
     */
    private MGOFacebook mgoFacebook = gameSDK.getMGOFacebook();
    /**
     * Like mgoFacebook, this is read from the singleton when the instance is constructed.
     */
    private Google google = gameSDK.getGoogle();

    public static IndexFragmentGameone newInstance() {

        return new IndexFragmentGameone();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the Facebook SDK is set up before the login button is
        // wired.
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
        // Only refreshes GameSDK here; the visitor button's listener stays the one attached in
        // onCreateView.
        setParameter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(),"layout", "loginsdk_index_gameone"),container, false);


        loginButton = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "facebookAuthLogin"));
        mgoFacebook.setLoginButton(loginButton,this);
        mgoFacebook.showView(facebookLogin,view);

        googlesignButton = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "btnGoogleLogin"));
        // Google sign-in gets the activity, this fragment and the button that starts it; results
        // come back through onActivityResult.
        google.initSignIn(getActivity(), this, googlesignButton);
        btnFacebookLogin = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "btnFacebookLogin"));
        btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the toggle's click to the Facebook LoginButton so the custom button
                // starts the same login flow.
                loginButton.performClick();

            }
        });

        goLogin = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "btnGoLogin"));
        goLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG_MSG", "go");
                Fragment goFragment = new GoLoginFragmentGameone();
                // Relies on GameSDK's redirect, which setGameSDK (called in this method) points
                // back at GameSDK before any click can occur.
                gameSDK.getRedirect().redirectToFragment(goFragment, MResource.getIdByName(getActivity().getApplicationContext(),"id", "content_frame"),"GoLoginFragmentGameone");
            }
        });

        registerVistor = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "inGameVistor"));

        // Must follow the lookup of registerVistor, because setGameSDK and the listener call both
        // use that button.
        sendOnClickRegisterData();

        String showBackButton = "invisible";
        String showGearButton = "invisible";
        String showCloseButton = "visible";
        ((LoginActivity)getActivity()).setBack(showBackButton);
        ((LoginActivity)getActivity()).setGear(showGearButton);
        ((LoginActivity)getActivity()).setClose(showCloseButton);

        Log.d("SDK_DEBUG", String.valueOf(gameSDK.getMGOFacebook().getHiddenLogin()));
        Log.d("SDK_DEBUG", String.valueOf(gameSDK.getGoogle().getHiddenLogin()));
        // INVISIBLE keeps the button's space in the layout, so a hidden provider leaves a gap
        // rather than collapsing.
        if(gameSDK.getMGOFacebook().getHiddenLogin()){
            btnFacebookLogin.setVisibility(View.INVISIBLE);
        }else{
            btnFacebookLogin.setVisibility(View.VISIBLE);
        }

        if(gameSDK.getGoogle().getHiddenLogin()){
            googlesignButton.setVisibility(View.INVISIBLE);
        }else{
            googlesignButton.setVisibility(View.VISIBLE);
        }
        return view;
    }


    public void setParameter(){
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();
        gameSDK.setFragment(this);
        // Also passes the refreshed GameSDK into mgoFacebook, which is otherwise still tied to the
        // construction-time object.
        mgoFacebook.setGameSDK(gameSDK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == Google.RC_SIGN_IN) {
            google.handleSignInResult(data);
        } else{
            Log.d("DEBUG_MSG","onActivityResult Request code : " + requestCode);
            mgoFacebook.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("DEBUG_MSG", "connectionResult : " + connectionResult.toString());
    }

    public void setAcc(String vistorAcc){
        this.vistorAcc = vistorAcc;
    }

    public void sendOnClickRegisterData(){
        setGameSDK();
        registerVistor.setOnClickListener(gameSDK);
    }

    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        gameSDK.setFragment(this);
        // GameSDK serves as its own redirect, which the go-login toggle's handler later reads
        // through getRedirect().
        gameSDK.setRedirect(gameSDK);
        gameSDK.setButton(registerVistor);
    }

    public Button getButton(){
        return this.registerVistor;
    }

    /**
     * The "status" string must parse as an integer, otherwise NumberFormatException; a missing key
     * throws JSONException. For example, status "0" and msg "ok" first store the whole result via
     * setSaveInClient, then toast "<status label>:0  <message label>:  ok", with the labels coming
     * from GameSDK messages; any other status shows the same toast without saving.
     */
    public void isSuccess(JSONObject result) throws JSONException {
        int status ;
        String message;
        status = Integer.parseInt(result.getString("status"));
        message = result.getString("msg");


        if(status == 0) {
            gameSDK.setSaveInClient(result);
            Toast.makeText(getActivity(), GameSDK.getInstance().getMessage("status") + ":" + status + "  " + GameSDK.getInstance().getMessage("message") + ":  " + message, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getActivity(), GameSDK.getInstance().getMessage("status") + ":" + status + "  " + GameSDK.getInstance().getMessage("message") + ":  "+ message ,Toast.LENGTH_SHORT).show();
        }
    }
}
