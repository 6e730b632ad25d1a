/*
 * Stand-in for Google sign-in's GoogleSignIn: a plain stand-in, not the real library.
 * The sign-in intent opens GoogleSignInActivity; the result Intent carries the signed-in account
 * as extras "id" and "id_token", or "error" with a message. No Intent or no "id" is a cancelled
 * or failed sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;

public class GoogleSignIn {
    public static Intent getSignInIntent(Context context) {
        return new Intent(context, GoogleSignInActivity.class);
    }

    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) throws ApiException {
        if (data == null) {
            throw new ApiException("sign-in cancelled");
        }
        if (data.hasExtra("error")) {
            throw new ApiException(data.getStringExtra("error"));
        }
        String id = data.getStringExtra("id");
        if (id == null) {
            throw new ApiException("no account in the sign-in result");
        }
        return new GoogleSignInAccount(id, data.getStringExtra("id_token"));
    }
}
