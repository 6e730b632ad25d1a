/*
 * Shows a phone-number entry screen that asks GameSDK to send an SMS, at most once per minute as
 * judged from a saved "click_time" value. onCreateView sets the activity header (close only),
 * binds area code, number, a send button and a hidden status label. onResume refreshes GameSDK
 * from the LoginActivity, registers this fragment and hands it the status label. A click inside
 * the one-minute window only shows a wait message instead of sending.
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

public class PhoneNumberFragmentGameone extends Fragment {
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();
    EditText areaCode;
    EditText phoneNumber;
    Button confirm;
    TextView statusMessage;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PhoneNumberFragmentGameone(){

    }



    public static Fragment newInstance() {

        return new PhoneNumberFragmentGameone();
    }

    @Override
    public void onResume(){
        super.onResume();
        setParameter();
        GameSDK.getInstance().setStatusMessage(statusMessage);

    }

    public void setParameter(){
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();

        gameSDK.setFragment(this);
    }

    /**
     * Repeats setParameter's steps: fetch GameSDK and Layout from the activity and register this
     * fragment.
     */
    public void setMessage(){
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();


        gameSDK.setFragment(this);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(),"layout", "loginsdk_phone_gameone"),container, false);
        String showBackButton = "invisible";
        String showGearButton = "invisible";
        String showCloseButton = "visible";
        ((LoginActivity)getActivity()).setBack(showBackButton);
        ((LoginActivity)getActivity()).setGear(showGearButton);
        ((LoginActivity)getActivity()).setClose(showCloseButton);
        areaCode = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "areaCode"));
        phoneNumber = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "phoneNumber"));
        confirm = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "sendSms"));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing "click_time" defaults to "0", so the first request gives costTime
                // equal to the current epoch milliseconds, far past the limit, and is sent; a
                // non-numeric stored value throws NumberFormatException.
                Long clickTime = Long.parseLong(gameSDK.getSaveData("click_time", "0"));

                // only one SMS request per minute
                Long costTime = (System.currentTimeMillis() - clickTime);
                // 1000L*60*1 is 60000 ms; the long literal keeps the arithmetic in long.
                if(costTime >= 1000L*60*1) {
                    GameSDK.getInstance().sendPhoneNum(areaCode.getText().toString()
                            , phoneNumber.getText().toString());

                }else{
                    // Rounds the remaining time up to whole minutes through integer division. With
                    // costTime 15000: (60000-15000+59999)/1000 = 104, then /60 = 1. Any costTime
                    // from 0 to 59999 gives 1; a negative costTime, such as a saved time later
                    // than now, gives more, e.g. -60000 gives 2.
                    statusMessage.setText("please wait " + ((1000L*60*1-costTime+1000L*60-1)/1000/60) + " minutes");
                    statusMessage.setVisibility(View.VISIBLE);
                }
            }
        });

        // Bound after the click listener is created, which is fine because the handler reads
        // statusMessage only when clicked.
        statusMessage = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "statusMessage"));
        statusMessage.setVisibility(View.INVISIBLE);
        return view;

    }

}
