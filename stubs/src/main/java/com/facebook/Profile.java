/*
 * Stand-in for the Facebook SDK's Profile (a sign-in service, not rebuilt here).
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account's profile. It is kept in the app's private preferences, so it lasts
 * across starts as the SDK's does.
 */
public class Profile {
    private static final String PREFERENCES = "com.facebook.stand_in";

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The profile of the last sign-in, or null if none. */
    public static Profile getCurrentProfile() {
        SharedPreferences stored = preferences();
        return stored.contains("id") ? new Profile(stored.getString("id", null), stored.getString("name", null)) : null;
    }

    public static void setCurrentProfile(Profile profile) {
        preferences().edit().putString("id", profile.id).putString("name", profile.name).apply();
    }

    private static SharedPreferences preferences() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
