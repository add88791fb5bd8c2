/*
 * Stand-in for Facebook Audience Network's AdView (an ad service, not rebuilt here): a banner that
 * loads at once, with no network, and shows a plain placeholder.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A full-width banner. loadAd turns it into a light-blue "Sponsored" strip; destroy blanks it.
 */
public class AdView extends AppCompatTextView {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void loadAd() {
        setText("Sponsored");
        setHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.parseColor("#90CAF9"));
    }

    public void destroy() {
        setText(null);
        setBackground(null);
    }
}
