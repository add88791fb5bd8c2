/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (a config service, not
 * rebuilt here).
 */
package com.google.firebase.remoteconfig;

/**
 * Fetch settings; the stand-in has nothing to set.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
