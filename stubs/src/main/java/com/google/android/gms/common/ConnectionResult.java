/*
 * Stand-in for Play services' ConnectionResult (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect. The stand-in offers no way to resolve it.
 */
public class ConnectionResult {
}
