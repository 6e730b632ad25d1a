/*
 * Collects an account name, password, repeated password and agreement state, and exposes them
 * through getters, while the shared GameSDK itself handles the register button's clicks.
 * onCreateView binds the views and then calls sendOnClickRegisterData and sendAccData. Each of
 * these first runs setGameSDK, which hands the SDK the activity, itself as redirect, this fragment
 * and the button. Tapping the agreement label opens a web view through the SDK's layout, and
 * onResume hands the status label to the SDK.
 */
package com.syvinia.loginsdk.hundle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import java.util.HashMap;

public class RegisterFragmentHundle extends Fragment {
    /**
     * Unlike in the phone screens, this field is never replaced by the activity's instance, so it
     * stays the singleton.
     */
    GameSDK gameSDK= GameSDK.getInstance();
    Layout layout = new Layout();
    Button register;
    EditText normalAcc,password,repeatPassword;
    TextView statusMessage,agreementLabel;
    CheckBox agreementCheckBox;
    public static Fragment newInstance(){
        return new RegisterFragmentHundle();
    }
    @Override
    public void onResume() {
        super.onResume();
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_register_hundle"),
                container, false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");
        // The register button is the view with id "inGame". It must be bound before the two send
        // methods below pass it to the SDK.
        register = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "inGame"));
        normalAcc =  view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),  "id", "normalAcc"));
        password =  view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "password"));
        repeatPassword =  view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "repeatPassword"));
        agreementCheckBox =  view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementCheckBox"));
        agreementLabel=  view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementLabel"));
        sendOnClickRegisterData();
        // Runs after the button listener is set. It passes a newly created, empty map to getAcc.
        sendAccData();
        agreementLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three strings are passed to addWebView as they stand; the label only
                // triggers the call and sends no input of its own.
                gameSDK.getLayout().addWebView("agreementUrl","agreementTopic","#agreement");
            }
        });
        gameSDK.setFragment( this);
        // Bound last, after all listeners are set. The agreement handler does not touch it, and
        // onResume hands it to the SDK only after onCreateView has run.
        statusMessage =view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "statusMessage"));
        statusMessage.setVisibility(View.INVISIBLE);
        return view;
    }
    //for register data
    public String getNormalAcc(){
        // Reads the current text on every call, as do the other getters. All of them need
        // onCreateView to have bound the views first.
        return normalAcc.getText().toString();
    }
    public String getPassword(){
        return password.getText().toString();
    }
    public Boolean getAgreementStatus(){
        // Returns the live checkbox state, autoboxed to a Boolean.
        return agreementCheckBox.isChecked();
    }
    public String getRepeatPassword(){ return repeatPassword.getText().toString(); }
    public Button getButton() {return  register;}

    public void setAcc(String tmpAcc){
        normalAcc.setText(tmpAcc);
    }
    /**
     * Both send methods call this first, so the SDK has the context, redirect, fragment and button
     * whichever of them runs.
     */
    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        gameSDK.setRedirect( gameSDK);
        gameSDK.setFragment( this);
        gameSDK.setButton(register);
    }
    public void sendAccData(){
        HashMap<String, String> data = new HashMap<String, String>();
        setGameSDK();
        gameSDK.getAcc(data);
    }
    public void sendOnClickRegisterData(){
        setGameSDK();
        // Passing the SDK itself as the listener means the button's click behaviour lives in
        // GameSDK's onClick, not in this fragment.
        register.setOnClickListener(gameSDK);
    }
}
