/*
 * Stand-in for Play services' Scope (a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common.api;

/**
 * An access scope that a GoogleApiClient asks for.
 */
public final class Scope {
}
