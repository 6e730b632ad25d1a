/*
 * Lets the user enter an area code and phone number and asks the shared GameSDK to send them, but
 * only if at least 60000 ms have passed since the time saved under "click_time". Otherwise it
 * shows the wait, rounded up to whole minutes, on the status label. onCreateView builds the views
 * and wires the button. onResume then points the fields at the hosting LoginActivity's GameSDK and
 * Layout, registers this fragment with the SDK and hands it the status label.
 */
package com.syvinia.loginsdk.hundle;

import android.os.Bundle;
import android.util.Log;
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

public class PhoneNumberFragmentHundle extends Fragment {
    /**
     * Starts as the singleton. setParameter replaces it with the activity's instance on each
     * resume, and the click handler reads saved data from whichever instance is held at click
     * time.
     */
    GameSDK gameSDK= GameSDK.getInstance();
    Layout layout = new Layout();
    Button confirm;
    EditText areaCode,phoneNumber;
    TextView statusMessage;
    public static Fragment newInstance(){
        return new PhoneNumberFragmentHundle();
    }
    @Override
    public void onResume() {
        super.onResume();
        setParameter();
        GameSDK.getInstance().setStatusMessage(statusMessage);

    }
    /**
     * Needs the host activity to be a LoginActivity, or the cast fails.
     */
    public void setParameter(){
        gameSDK = ((LoginActivity) getActivity()).getGameSDK();
        layout = ((LoginActivity) getActivity()).getLayout();
        gameSDK.setFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_phone_hundle"),
                container, false);
        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("visible");
        areaCode = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),  "id", "areaCode"));
        phoneNumber = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),  "id", "phoneNumber"));
        confirm = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "sendSms"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing saved, the default "0" makes elapsed equal the whole epoch time, so
                // the first send is not held back.
                long clickTime=Long.parseLong(gameSDK.getSaveData("click_time","0"));
                long now=System.currentTimeMillis();
                long elapsed=now-clickTime;
                // Example: stored 1000, now 31000, so elapsed is 30000. That is under 60000, so the
                // wait branch runs with 30000 ms left.
                if (elapsed>=60000) {
                    GameSDK.getInstance()
                            .sendPhoneNum(areaCode.getText().toString(), phoneNumber.getText().toString());
                }else{
                    long remaining= 60000-elapsed;
                    Log.d("DEBUG_MSG", remaining +"ttttime2222");
                    // Rounds the remaining time up to whole minutes: 30000 ms gives
                    // (30000+59999)/1000/60 = 89/60 = 1, and 1 ms gives 60000/1000/60 = 1.
                    statusMessage.setText("please wait "+(remaining+59999)/1000/60+" minutes");
                    statusMessage.setVisibility(View.VISIBLE);
                }
            }
        });
        // Bound after the listener is set. This works because the handler reads statusMessage only
        // when clicked, after onCreateView has returned.
        statusMessage =view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "statusMessage"));
        statusMessage.setVisibility(View.INVISIBLE);
        return view;
    }
}
