/*
 * Shows an account/password login screen with a toggle that switches to registration. onCreateView
 * sets the activity header (back and gear visible, close invisible), binds the inputs and attaches
 * GameSDK as the login button's listener. onResume then swaps in the activity's GameSDK,
 * re-attaches it and hands it the status label. The register toggle asks GameSDK's redirect to
 * replace the content_frame container with a RegisterFragmentHundle.
 */
package com.syvinia.loginsdk.gamone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.loginsdk.hundle.RegisterFragmentHundle;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

public class GoLoginFragmentGameone extends Fragment {
    Layout layout = new Layout();
    GameSDK gameSDK = GameSDK.getInstance();
    Button login;
    EditText normalAcc;
    EditText password;
    TextView statusMessage;


    public static Fragment newInstance() {

        return  new GoLoginFragmentGameone();
    }

    @Override
    public void onResume(){
        super.onResume();
        setParameter();
        // Re-attaches the listener after setParameter has changed the gameSDK field, replacing the
        // one set in onCreateView.
        sendOnClickRegisterData();
        // The label is bound in onCreateView, so it is non-null by the time it is registered here.
        GameSDK.getInstance().setStatusMessage(statusMessage);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(),"layout", "loginsdk_gologin_gameone"),container, false);
        String showBackButton = "visible";
        String showGearButton = "visible";
        String showCloseButton = "invisible";
        ((LoginActivity)getActivity()).setBack(showBackButton);
        ((LoginActivity)getActivity()).setGear(showGearButton);
        ((LoginActivity)getActivity()).setClose(showCloseButton);
        login = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "normalLogin"));
        normalAcc = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "loginAcc"));
        password = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "loginPassword"));
        // At this point gameSDK is still the singleton field unless an earlier resume has replaced
        // it.
        sendOnClickRegisterData();


        final ToggleButton btnLogin2Register = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "goRegBtn"));
        btnLogin2Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment registerFragment = new RegisterFragmentHundle();
                // gameSDK is read when the click happens, so after a resume this uses the
                // activity's GameSDK; the fragment is tagged "registerFragment".
                gameSDK.getRedirect().redirectToFragment(registerFragment, MResource.getIdByName(getActivity().getApplicationContext(),"id", "content_frame"),"registerFragment");

            }
        });

        statusMessage = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "statusMessage"));
        statusMessage.setVisibility(View.INVISIBLE);
        return view;
    }

    public void setParameter(){
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();

        // Registers only the fragment; no button is handed to GameSDK here.
        gameSDK.setFragment(this);
    }

    /**
     * Valid only after onCreateView has bound the fields.
     */
    public String getNormalAcc(){ return this.normalAcc.getText().toString();}

    public String getPassword(){ return this.password.getText().toString();}

    public void sendOnClickRegisterData(){
        login.setOnClickListener(gameSDK);
    }



}
