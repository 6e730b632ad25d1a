/*
 * Shows an account form with password, repeated password and an agreement checkbox, bound to the
 * "upgrade" view ids. Like the register screen, it hands itself and its upgradeInGame button to
 * the shared GameSDK, which then handles that button's clicks. onCreateView binds the views and
 * then calls sendOnClickRegisterData and sendAccData. Each of these runs setGameSDK first. The
 * agreement label opens a web view through the SDK's layout, and onResume hands the status label
 * to the SDK.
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

public class UpgradeFragmentHundle extends Fragment {
    /**
     * Always the singleton here. No method swaps in the activity's instance.
     */
    GameSDK gameSDK= GameSDK.getInstance();
    Layout layout = new Layout();
    Button upgradeInGame;
    EditText upgradeAcc,upgradePassword,repeatPassword;
    TextView statusMessage,agreementLabel;
    CheckBox agreementCheckBox;

    public static Fragment newInstance(){
        return new UpgradeFragmentHundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_upgrade_hundle"),
                container, false);
        ((LoginActivity) getActivity()).setBack("visible");
        ((LoginActivity) getActivity()).setGear("visible");
        ((LoginActivity) getActivity()).setClose("invisible");
        // The button bound here is the one given to the SDK by setGameSDK, so it must be found
        // before the send methods run.
        upgradeInGame = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "upgradeInGame"));
        upgradeAcc = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),  "id", "upgradeAcc"));
        upgradePassword = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "upgradePassword"));
        repeatPassword = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "repeatPassword"));
        agreementCheckBox = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementCheckBox"));
        agreementLabel= view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","agreementLabel"));
        // Runs before sendAccData, so the SDK already holds this fragment and button when getAcc
        // is called.
        sendOnClickRegisterData();
        sendAccData();
        agreementLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameSDK.getLayout().addWebView("agreementUrl","agreementTopic","#agreement");
            }
        });
        // Every send method has already registered this fragment. Calling it again here leaves
        // this fragment as the SDK's current one when the view is returned.
        gameSDK.setFragment(this);
        statusMessage =view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "statusMessage"));
        // Hidden at start; it shows only once something makes it visible.
        statusMessage.setVisibility(View.INVISIBLE);
        return view;
    }

    public Button getButton() {return  upgradeInGame;}
    /**
     * Keeps the register screen's getter name, although it reads the upgradeAcc field. Callers
     * that use these names can therefore treat both screens alike.
     */
    public String getNormalAcc(){
        return upgradeAcc.getText().toString();
    }
    public String getPassword(){
        return upgradePassword.getText().toString();
    }
    public String getRepeatPassword(){ return repeatPassword.getText().toString(); }
    /**
     * Writes into the account field. It needs the view already bound by onCreateView.
     */
    public void setAcc(String tmpAcc){
        upgradeAcc.setText(tmpAcc);
    }

    /**
     * Sets the SDK's fragment before its redirect. Both send methods call this, so the order
     * within them does not depend on which runs first.
     */
    public void setGameSDK(){
        gameSDK.setContext(getActivity());
        gameSDK.setFragment(this);
        gameSDK.setRedirect(gameSDK);
        gameSDK.setButton(upgradeInGame);
    }

    public void sendAccData(){
        HashMap<String, String> data = new HashMap<String, String>();
        setGameSDK();
        // Passes a newly created, empty map to getAcc.
        gameSDK.getAcc(data);

    }
    public void sendOnClickRegisterData(){
        setGameSDK();
        upgradeInGame.setOnClickListener(gameSDK);
    }
    public Boolean getAgreementStatus(){
        return agreementCheckBox.isChecked();
    }
}
