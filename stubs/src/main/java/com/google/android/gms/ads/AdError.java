/*
 * Stand-in for the Google Mobile Ads SDK's AdError (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

/**
 * Why an ad could not be shown.
 */
public class AdError {
}
