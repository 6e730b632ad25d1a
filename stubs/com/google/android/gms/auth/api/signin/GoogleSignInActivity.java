/*
 * Stand-in for Google sign-in's own sign-in screen: a plain stand-in, not the real library.
 * GoogleSignIn's sign-in intent starts it for result; it shows nothing and finishes.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
