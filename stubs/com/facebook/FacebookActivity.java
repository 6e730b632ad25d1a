/*
 * Stand-in for the Facebook SDK's FacebookActivity: a plain stand-in, not the real library.
 * The login and share flows start it for result; it shows nothing and finishes.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
