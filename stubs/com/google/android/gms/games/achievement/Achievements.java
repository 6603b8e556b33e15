// Stand-in for Google Play games' Achievements API (Games.Achievements): the games server's
// achievement table, which only a test's own define call fills. Unlock and increment change the
// entries, load answers the current table; results come through PendingResult on the main thread.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Achievements live in one static table in define order; unlock and increment change entries in
 * place, and load hands out copies, so an earlier buffer keeps its values.
 */
public final class Achievements {

    public static final class LoadAchievementsResult implements Result {

        private final Status status;
        private final AchievementBuffer achievements;

        LoadAchievementsResult(Status status, AchievementBuffer achievements) {
            this.status = status;
            this.achievements = achievements;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }

        public void release() {
            achievements.close();
        }
    }

    public static final class UpdateAchievementResult implements Result {

        private final Status status;

        UpdateAchievementResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    private static final Map<String, Achievement> table = new LinkedHashMap<String, Achievement>();

    /** Test hook: the achievements the games server knows (replaces the table). */
    public static void define(Achievement... achievements) {
        table.clear();
        for (Achievement a : achievements) {
            table.put(a.getAchievementId(), a);
        }
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        Games.checkConnected(client);
        Achievement a = table.get(id);
        if (a != null) {
            a.unlock();
        }
        // An unknown id gives the generic ERROR code, where the games SDK reports
        // STATUS_ACHIEVEMENT_UNKNOWN.
        return update(a != null);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        Games.checkConnected(client);
        Achievement a = table.get(id);
        boolean incremental = a != null && a.getType() == Achievement.TYPE_INCREMENTAL;
        if (incremental) {
            a.increment(numSteps);
        }
        // A standard or unknown id also gives ERROR, not the SDK's own achievement status codes.
        return update(incremental);
    }

    private static PendingResult<UpdateAchievementResult> update(boolean done) {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(
                new Status(done ? GamesStatusCodes.STATUS_OK : CommonStatusCodes.ERROR)));
    }

    /**
     * forceReload is ignored: every load reads the table as it stands.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        Games.checkConnected(client);
        ArrayList<Achievement> copies = new ArrayList<Achievement>();
        for (Achievement a : table.values()) {
            copies.add(a.copy());
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
                new Status(GamesStatusCodes.STATUS_OK), new AchievementBuffer(copies)));
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.checkConnected(client);
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").setPackage("com.google.android.play.games");
    }
}
