/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (an ad service, not rebuilt
 * here).
 */
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad shows, closes or cannot be shown.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
