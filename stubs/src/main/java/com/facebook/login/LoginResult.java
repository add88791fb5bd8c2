/*
 * Stand-in for the Facebook SDK's LoginResult (a sign-in service, not rebuilt here).
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * A finished sign-in.
 */
public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
