/*
 * Collects a code from the "sms" field and passes it to the shared GameSDK's sendSmS when the
 * confirm button is pressed. onCreateView binds the views and keeps the status label hidden. On
 * each resume, setParameter swaps in the hosting LoginActivity's GameSDK and Layout and registers
 * this fragment, and then the label is handed to the SDK.
 */
package com.syvinia.loginsdk.hundle;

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

public class PhoneSmsFragmentHundle extends Fragment {
    GameSDK gameSDK= GameSDK.getInstance();
    Layout layout = new Layout();
    Button confirm;
    EditText smsCode;
    TextView statusMessage;
    public static Fragment newInstance(){
        return new PhoneSmsFragmentHundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        setParameter();
        // Runs on every resume, after setParameter, so the SDK is given this screen's label again
        // even when another fragment was shown in between.
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }
    public void setParameter(){
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_sms_hundle"),
                container, false);
        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("visible");
        // The field is looked up by the id name "sms". If the layout lacks it, the later getText
        // call fails.
        smsCode = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),  "id", "sms"));
        confirm = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so whatever is typed by then is sent, including
                // an empty string.
                GameSDK.getInstance().sendSmS(smsCode.getText().toString());
            }
        });
        statusMessage = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "statusMessage"));
        statusMessage.setVisibility(View.INVISIBLE);
        return view;
    }
}
