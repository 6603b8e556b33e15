// Stand-in for Google Play games' Games: the games server's API (players, achievements,
// leaderboards, sign-out). Every call needs a connected client, as the SDK's do; the player is the
// device's signed-in account (GoogleApiClient.setAccount).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;

import java.util.HashMap;
import java.util.Map;

public final class Games {

    public static final Api<Void> API = new Api<Void>();

    public static final Achievements Achievements = new Achievements();

    public static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    /** Signs the player out of games: the next connect needs a sign-in again. */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        checkConnected(client);
        GoogleApiClient.setAccount(null);
        return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
    }

    public static final class Players {
        /**
         * The player id here is the account name given to setAccount. The games server hands out
         * its own player id instead.
         */
        public static String getCurrentPlayerId(GoogleApiClient client) {
            checkConnected(client);
            return GoogleApiClient.getAccount();
        }
    }

    public static final class Leaderboards {

        private static final Map<String, Long> bestScores = new HashMap<String, Long>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").setPackage("com.google.android.play.games");
        }

        /** The server keeps the player's best score of each leaderboard. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
        }

        /** Test hook: the best score the server keeps for the leaderboard (null: none). */
        public static Long getBestScore(String leaderboardId) {
            return bestScores.get(leaderboardId);
        }
    }
}
