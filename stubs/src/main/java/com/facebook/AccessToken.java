/*
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here): it carries
 * the stand-in account that signed in.
 */
package com.facebook;

/**
 * What a sign-in grants: the account's id and name, and its e-mail when the "email" permission
 * was asked for (else null).
 */
public class AccessToken {
    final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
