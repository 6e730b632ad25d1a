/*
 * Stand-in for the Facebook SDK's LoginButton: a plain stand-in, not the real library.
 * A click starts the stand-in sign-in (FacebookActivity) for result through the fragment; the
 * result Intent ("user_id", "access_token"; or "error") reaches the registered callback through
 * CallbackManager.onActivityResult with REQUEST_CODE.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    public static final int REQUEST_CODE = 0xFB01;

    private Fragment fragment;
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        listen();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        listen();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    private void listen() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Each click starts a new sign-in, even when someone is already logged in; the real
     * LoginButton then offers to log out instead.
     */
    private void login() {
        final FacebookCallback<LoginResult> target = callback;
        callbackManager.waitForResult(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                CallbackManager.dispatch(target, resultCode, data, new CallbackManager.Result<LoginResult>() {
                    @Override
                    public LoginResult from(Intent d) {
                        return new LoginResult(d.getStringExtra("access_token"), d.getStringExtra("user_id"));
                    }
                });
            }
        });
        Intent intent = new Intent(getContext(), FacebookActivity.class);
        intent.putExtra("action", "login");
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
