package com.selnelia.common;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the game's activity over the Unity activity. Unity calls the public methods below; each
 * logs what Unity sent, and subclasses override them to do the work.
 *
 * Role data (CreateRole, UpdatePlayerInfo) is a JSON object; its "roleId" and "zoneId" keys, when
 * present, are kept in {@link #roleId} and {@link #zoneId} (numbers are kept as their text), e.g.
 * {"roleId":"10001","zoneId":"3","roleName":"..."}. Data that is not a JSON object is only logged.
 */
public abstract class CommonBaseActivity extends UnityPlayerActivity {
    private static final String TAG = "CommonBaseActivity";

    protected String roleId = "";
    protected String zoneId = "";
    protected String httpUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    public void Print(String s) {
        Log.d(TAG, s);
    }

    public void Login() {
        Print("Unity: Login");
    }

    public void LoginOut() {
        Print("Unity: LoginOut");
    }

    public void Pay(String s) {
        Print("Unity: Pay " + s + " (roleId " + roleId + ", zoneId " + zoneId + ")");
    }

    public void CreateRole(String s) {
        Print("Unity: CreateRole " + s);
        keepRole(s);
    }

    public void UpdateLevel(int level) {
        Print("Unity: UpdateLevel " + level);
    }

    public void UpdatePlayerInfo(String s) {
        Print("Unity: UpdatePlayerInfo " + s);
        keepRole(s);
    }

    public void Exit() {
        Print("Unity: Exit");
    }

    private void keepRole(String data) {
        try {
            JSONObject role = new JSONObject(data);
            if (role.has("roleId")) {
                roleId = role.getString("roleId");
            }
            if (role.has("zoneId")) {
                zoneId = role.getString("zoneId");
            }
        } catch (JSONException e) {
            Print("role data is not a JSON object: " + e.getMessage());
        }
    }
}
