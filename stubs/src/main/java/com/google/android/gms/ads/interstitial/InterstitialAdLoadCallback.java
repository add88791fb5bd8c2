/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (an ad service, not rebuilt
 * here).
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Told whether an interstitial loaded.
 */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
