/*
 * Shows a change-password screen: it inflates its layout, sets the host activity's header buttons
 * (back and gear visible, close invisible) and binds account, old, new and repeated password
 * fields, a submit button and a hidden status label. The submit button's clicks go to the GameSDK
 * singleton, which receives this fragment and the activity first and can read the inputs through
 * the getters. On each resume the activity title is set from GameSDK's message lookup and the
 * status label is handed to GameSDK. isSuccess shows a server reply's message in that label.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwFragmentGameone extends Fragment {
    Layout layout = new Layout();
    /**
     * Unlike the other screens, this field is never swapped for the activity's GameSDK; it stays
     * the singleton.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    EditText changeNormalAcc;
    EditText oldPassword;
    EditText newPassword;
    EditText repeatNewPassword;
    Button changePassword;
    TextView statusMessage;

    public static Fragment newInstance() {

        return new ChangePwFragmentGameone();
    }

    @Override
    public void onResume(){
        super.onResume();
        getActivity().setTitle(GameSDK.getInstance().getMessage("changePassword"));
        // Re-registered on every resume so status output goes to this screen's label when it
        // returns to the foreground.
        GameSDK.getInstance().setStatusMessage(statusMessage);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(),"layout", "loginsdk_changepw_gameone"),container, false);
        String showBackButton = "visible";
        String showGearButton = "visible";
        String showCloseButton = "invisible";
        ((LoginActivity)getActivity()).setBack(showBackButton);
        ((LoginActivity)getActivity()).setGear(showGearButton);
        ((LoginActivity)getActivity()).setClose(showCloseButton);

        changeNormalAcc = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "changeNormalAcc"));
        oldPassword = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "oldPassword"));
        newPassword = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "newPassword"));
        repeatNewPassword = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "repeatNewPassword"));
        changePassword = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "changePassword"));
        statusMessage = view.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id", "statusMessage"));

        // Hidden until isSuccess makes it visible.
        statusMessage.setVisibility(View.INVISIBLE);
        // Called from onCreateView, so the listener is attached once per view creation, after
        // changePassword has been bound.
        sendOnClickChangePassword();
        return view;
    }


    public void setGameSDK(){
        // Context and fragment are set before the listener is attached, so GameSDK has both when
        // the first click arrives.
        gameSDK.setContext(getActivity());
        gameSDK.setFragment(this);
    }

    public String getNormalAcc(){ return changeNormalAcc.getText().toString();}

    public String getOldPassword(){ return oldPassword.getText().toString();}

    public String getNewPassword(){ return newPassword.getText().toString();}

    public String getRepeatNewPassword(){ return repeatNewPassword.getText().toString();}

    /**
     * The "status" value must be a string holding an integer: a missing key throws JSONException
     * and non-numeric text throws NumberFormatException. For example, {"status":"1","msg":"done"}
     * shows "done", and status "0" shows its msg in the same way, since both branches set the same
     * text.
     */
    public void isSuccess(JSONObject result) throws JSONException {
        int status ;
        String message;
        status = Integer.parseInt(result.getString("status"));
        message = result.getString("msg");
        // Made visible before the text is set, so any reply leaves the label shown.
        statusMessage.setVisibility(View.VISIBLE);
        if(status == 1) {
            statusMessage.setText(message);
        }else {
            statusMessage.setText(message);
        }
    }

    public void sendOnClickChangePassword(){
        setGameSDK();
        changePassword.setOnClickListener(gameSDK);
    }

}
