/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here): sign-in
 * completes, with no network, for the one local account that the app's string resources
 * standin_facebook_id, standin_facebook_name and standin_facebook_email give.
 */
package com.facebook.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

/**
 * Signs in the stand-in account and tells the registered callback on the main thread. An empty
 * standin_facebook_id makes the sign-in fail.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** context is the activity, or a view's context, that asks for the sign-in. */
    public void logInWithReadPermissions(Context context, Collection<String> permissions) {
        final String id = setting(context, "standin_facebook_id");
        final String name = setting(context, "standin_facebook_name");
        final String email = permissions.contains("email") ? setting(context, "standin_facebook_email") : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id.isEmpty()) {
                    callback.onError(new FacebookException("No stand-in account is set"));
                    return;
                }
                Profile.setCurrentProfile(new Profile(id, name));
                callback.onSuccess(new LoginResult(new AccessToken(id, name, email)));
            }
        });
    }

    private static String setting(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
