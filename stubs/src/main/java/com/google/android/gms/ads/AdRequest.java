/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (an ad service, not rebuilt here).
 */
package com.google.android.gms.ads;

/**
 * A request for an ad; the stand-in ads need nothing in it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
