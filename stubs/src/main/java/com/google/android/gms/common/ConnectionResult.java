/*
 * Stand-in for Play services' ConnectionResult (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect. The stand-in offers no way to resolve it.
 */
public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }
}
