/*
 * Stand-in for Facebook Audience Network's AdSize (an ad service, not rebuilt here).
 */
package com.facebook.ads;

/**
 * A banner height in dp; banners take the full width.
 */
public final class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
