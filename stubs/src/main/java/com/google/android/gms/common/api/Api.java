/*
 * Stand-in for Play services' Api (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common.api;

/**
 * A Play services API that a GoogleApiClient can be built with.
 */
public final class Api {
}
