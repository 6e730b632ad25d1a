/* Stand-in for the Facebook SDK's LoginResult: a plain stand-in, not the real library. */
package com.facebook.login;

public class LoginResult {
    private final String accessToken;
    private final String userId;

    public LoginResult(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
