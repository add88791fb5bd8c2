/*
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt here). The
 * stand-in sign-in answers without an activity result, so there is nothing to route.
 */
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to the sign-in callbacks.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
