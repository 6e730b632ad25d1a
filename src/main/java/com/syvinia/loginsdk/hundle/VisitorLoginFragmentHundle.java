/*
 * Shows a screen with back, gear and close all hidden, offering two actions. A toggle replaces
 * what the redirect shows in the content_frame container with a new UpgradeFragmentHundle. A
 * button finishes the activity and then calls next() on the redirect's callback. onResume hands
 * the status label to the shared GameSDK.
 */
package com.syvinia.loginsdk.hundle;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.syvinia.loginsdk.LoginActivity;

import generalClass.GameSDK;
import generalClass.MResource;

public class VisitorLoginFragmentHundle extends Fragment {
    /**
     * Never swapped for the activity's instance. Both click handlers reach the redirect through
     * this singleton.
     */
    GameSDK gameSDK= GameSDK.getInstance();
    Button registerVistor;
    private String vistorAcc;
    TextView statusMessage;

    @Override
    public void onResume() {
        super.onResume();
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }
    public static VisitorLoginFragmentHundle newInstance(){
        return new VisitorLoginFragmentHundle();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "loginsdk_visitor_login_hundle"),
                container, false);
        ((LoginActivity) getActivity()).setBack("invisible");
        ((LoginActivity) getActivity()).setGear("invisible");
        ((LoginActivity) getActivity()).setClose("invisible");
        // Only its click is used; the toggle's checked state is never read.
        ToggleButton guest_upgrade = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id","guest_upgrade"));
        guest_upgrade.setOnClickListener(new ToggleButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                Log.d("DEBUG_MSG", "visitor");
                // The container id is looked up by name at click time, and the last argument gives
                // the new fragment the tag "UpgradeFragmentHundle".
                gameSDK.getRedirect().redirectToFragment(  new UpgradeFragmentHundle(),
                        MResource.getIdByName(getActivity().getApplicationContext(), "id", "content_frame"),
                        "UpgradeFragmentHundle");
            }
        });
        registerVistor = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "inGameVistor"));
        registerVistor.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // finish() only asks the activity to close, so the callback below still runs
                // within this same click.
                getActivity().finish();
                gameSDK.getRedirect().getCallback().next();
            }
        });
        statusMessage =view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "statusMessage"));
        // Hidden at start, like the label on the other screens.
        statusMessage.setVisibility(View.INVISIBLE);
        return view;
    }
}
