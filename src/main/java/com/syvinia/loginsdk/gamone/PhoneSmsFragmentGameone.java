/*
 * Shows an SMS-code entry screen: onCreateView sets the activity header (close only), binds the
 * code field, a confirm button and a hidden status label, and the button sends the typed code to
 * GameSDK. onResume swaps in the activity's GameSDK, registers this fragment and hands the
 * singleton the status label.
 */
package com.syvinia.loginsdk.gamone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

public class PhoneSmsFragmentGameone extends Fragment {
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();
    Button confirm;
    EditText smsCode;
    TextView statusMessage;


    public static Fragment newInstance() {

        return new PhoneSmsFragmentGameone();
    }

    @Override
    public void onResume(){
        super.onResume();
        setParameter();
        // Registered on the singleton, which is not necessarily the same object setParameter just
        // stored in the field.
        GameSDK.getInstance().setStatusMessage(statusMessage);

    }

    public void setParameter(){
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();

        // Lets GameSDK know which screen is current before the user confirms a code.
        gameSDK.setFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(),"layout", "loginsdk_sms_gameone"),container, false);
        String showBackButton = "invisible";
        String showGearButton = "invisible";
        String showCloseButton = "visible";
        ((LoginActivity)getActivity()).setBack(showBackButton);
        ((LoginActivity)getActivity()).setGear(showGearButton);
        ((LoginActivity)getActivity()).setClose(showCloseButton);

        smsCode = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "sms"));
        confirm = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "confirm"));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field's raw text through the singleton, not the gameSDK field; an
                // empty field is sent as an empty string.
                GameSDK.getInstance().sendSmS(smsCode.getText().toString());
            }
        });

        statusMessage = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "statusMessage"));
        // Hidden until something else makes it visible.
        statusMessage.setVisibility(View.INVISIBLE);
        return view;

    }

}
