/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt here): it
 * loads at once, with no network, and shows a plain full-screen placeholder.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A full-screen ad: an amber page that closes when tapped or on back.
 */
public class InterstitialAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    private InterstitialAd() {
    }

    /** Hands a loaded ad to callback on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new AdError());
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView page = new TextView(activity);
        page.setText("Ad\n\n(tap to close)");
        page.setGravity(Gravity.CENTER);
        page.setTextColor(Color.BLACK);
        page.setBackgroundColor(Color.parseColor("#FFD54F"));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(page);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        callback.onAdShowedFullScreenContent();
    }
}
