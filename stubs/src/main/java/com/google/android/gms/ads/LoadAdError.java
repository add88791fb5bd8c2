/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (an ad service, not rebuilt here). The
 * stand-in ads always load, so none is ever made.
 */
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded.
 */
public class LoadAdError extends AdError {
}
