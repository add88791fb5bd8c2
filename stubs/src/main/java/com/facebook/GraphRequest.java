/*
 * Stand-in for the Facebook SDK's GraphRequest (a sign-in service, not rebuilt here): the "me"
 * request answers from the signed-in stand-in account.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph "me" request. The "fields" parameter (comma-separated) picks which of id, name and
 * email come back; without it only id and name do. A field the token does not grant is left out.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    /** Told the answer of a request. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", accessToken.userId);
                        break;
                    case "name":
                        me.put("name", accessToken.name);
                        break;
                    case "email":
                        me.putOpt("email", accessToken.email);
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
