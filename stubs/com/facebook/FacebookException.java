/* Stand-in for the Facebook SDK's FacebookException: a plain stand-in, not the real library. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
