/* Stand-in for Google Play services' ApiException: a plain stand-in, not the real library. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
