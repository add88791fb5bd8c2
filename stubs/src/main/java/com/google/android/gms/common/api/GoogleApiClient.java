/*
 * Stand-in for Play services' GoogleApiClient (a sign-in service, not rebuilt here): connect signs
 * in, with no network, the one local player that the app's string resources
 * standin_play_games_id and standin_play_games_name give.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * A sign-in client. connect tells the callbacks on the main thread: connected with the stand-in
 * player, or failed when standin_play_games_id is empty.
 */
public class GoogleApiClient {
    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;
    private String playerId;
    private String playerName;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        failedListener = builder.failedListener;
    }

    public void connect() {
        final String id = setting("standin_play_games_id");
        final String name = setting("standin_play_games_name");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id.isEmpty()) {
                    failedListener.onConnectionFailed(new ConnectionResult());
                    return;
                }
                playerId = id;
                playerName = name;
                connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        playerId = null;
        playerName = null;
    }

    public boolean isConnected() {
        return playerId != null;
    }

    /** The signed-in player's id, or null when not connected. */
    public String getPlayerId() {
        return playerId;
    }

    /** The signed-in player's name, or null when not connected. */
    public String getPlayerName() {
        return playerName;
    }

    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
