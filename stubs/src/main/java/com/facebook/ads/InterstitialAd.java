/*
 * Stand-in for Facebook Audience Network's InterstitialAd (an ad service, not rebuilt here): it
 * loads at once, with no network, and shows a plain full-screen placeholder.
 */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A full-screen ad: a light-blue page that closes when tapped or on back. A loaded ad shows once.
 */
public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the ad if one is loaded; false if none was. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView page = new TextView(context);
        page.setText("Sponsored\n\n(tap to close)");
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.parseColor("#90CAF9"));
        page.setTextColor(Color.BLACK);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(page);
        dialog.show();
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
