/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The size of a banner in dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }
}
