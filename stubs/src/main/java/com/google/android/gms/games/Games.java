/*
 * Stand-in for Play Games services v1's Games (a sign-in service, not rebuilt here): the player is
 * the stand-in player that GoogleApiClient signed in.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * The Play Games API: sign-out and the signed-in player.
 */
public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final PlayersApi Players = new PlayersApi();

    private Games() {
    }

    /** The stand-in keeps no sign-in between connections, so there is nothing to clear. */
    public static void signOut(GoogleApiClient client) {
    }

    public static final class PlayersApi {
        private PlayersApi() {
        }

        /** The signed-in player, or null when client is not connected. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? new Player(client.getPlayerId(), client.getPlayerName()) : null;
        }
    }

    public static final class Player {
        private final String playerId;
        private final String displayName;

        private Player(String playerId, String displayName) {
            this.playerId = playerId;
            this.displayName = displayName;
        }

        public String getPlayerId() {
            return playerId;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
