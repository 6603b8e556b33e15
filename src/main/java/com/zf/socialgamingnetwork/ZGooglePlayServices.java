/*
 * Bridges a native game layer to Google Play Games sign-in, achievements and leaderboards through
 * a GoogleApiHolder. Requests from the game first check the signedIn flag. They then map a dotted
 * name to a string resource holding the service id, and post the Games API call to the UI thread.
 * Sign-in changes and achievement results go back to native code through GLSurfaceView.queueEvent,
 * so the native methods run on the GL thread. A lock-guarded local achievement list mirrors the
 * service: it is rebuilt after sign-in and after each successful update, cleared on sign-out, and
 * read by getLockedAchievementsCount. The host must forward onStart, onStop, zOnResume and
 * activity results so that connection and sign-in resolution work.
 */
package com.zf.socialgamingnetwork;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.Plus;
import com.zf.ActivityResultListener;
import com.zf.LifecycleListener;
import com.zf.util.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ZGooglePlayServices implements LifecycleListener, GoogleApiHolder.SignInListener, ActivityResultListener,GameNetwork
{
    /**
     * Request code for the leaderboard and achievement screens launched here, so onActivityResult
     * can tell their results apart from the helper's own resolution requests.
     */
    private final int RC_REQUEST = 5001;
    public static String TAG = "ZGooglePlayServices";

    private Activity mainActivity = null;
    private GLSurfaceView view = null;
    /**
     * These flags are volatile because they are written on the UI thread and helper callbacks, but
     * read by methods the game may call from another thread. working is true only while a
     * user-started sign-in waits for its success or failure callback.
     */
    private volatile boolean signedIn = false;
    private volatile boolean working = false;
    /**
     * Set in onStop when a sign-in is in progress. It lets the next cancelled resolution result be
     * swallowed, and is cleared again on resume or when consumed.
     */
    private volatile boolean skipCancelResolution = false;

    private GoogleApiHolder mHelper;

    // achievements
    private final ArrayList<ZAchievement> achievements = new ArrayList<ZAchievement>();
    /**
     * Guards every read and write of the achievements list. Writers include load callbacks, update
     * paths and sign-out, and getLockedAchievementsCount reads it from the game side.
     */
    private final Lock achievementsLock = new ReentrantLock();

    /**
     * Filled by getStringResourceByName in both directions; idToName lets a loaded service
     * achievement id be turned back into the short name the game uses.
     */
    private final Map<String,String> nameToId = new ConcurrentHashMap<String, String>();
    private final Map<String,String> idToName = new ConcurrentHashMap<String, String>();

    public ZGooglePlayServices(Activity activity, GLSurfaceView view) {

        // Uses only the games client by default.
        this(activity, GoogleApiHolder.CLIENT_GAMES, view);
    }

    public ZGooglePlayServices(Activity activity,  int clientsToUse, GLSurfaceView view) {

        // The helper is built here but does not connect until onStart, and this object is
        // registered for its sign-in callbacks before any connection.
        mainActivity = activity;
        this.view = view;
        mHelper = new GoogleApiHolder(activity, clientsToUse);

        mHelper.enableDebugLog(!("release".equals("release")));

        mHelper.setPlusOptions(Plus.PlusOptions.builder().build());

        mHelper.addSignInListener(this);
        mHelper.setSignInFlags(0);

    }

    @Override
    public void zOnResume() {
        // Once the activity is back in the foreground, a cancelled resolution is again treated as
        // a real cancellation.
        skipCancelResolution = false;
    }

    @Override
    public void zOnPause() {

    }

    @Override
    public void zOnDestroy() {

    }

    public void onStart() {

        // Must be balanced by onStop. Success or failure arrives later through onSignInSucceeded
        // or onSignInFailed.
        mHelper.connect(mainActivity);
    }

    public void onStop() {

        mHelper.onStop();

        // If the activity stops mid sign-in, for example while the account picker is shown, the
        // cancel result it may deliver is marked to be ignored.
        if (working) {
            skipCancelResolution = true;
        }
    }

    @Override
    public boolean onActivityResult(int request, int response, Intent data) {

        // a sign-in resolution cancelled while the activity was stopped is ignored
        if (skipCancelResolution && working && request == GoogleApiHolder.RC_RESOLVE && response == Activity.RESULT_CANCELED) {
            Logger.info(TAG, "skipCancelResolution");
            skipCancelResolution = false;
            mHelper.expectingResolution = false;
            return true;
        }

        // A response of 10001 to one of this class's own screens is treated as a sign-out. The
        // client is forced off, the local pool is emptied and native code is told on the GL
        // thread.
        if (request == RC_REQUEST && response == 10001) {

            mHelper.forceDisconnect();
            signedIn = false;

            // clear achievements data
            clearAchievementsData();

            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeScorerSignedOut();
                }
            });
        }
        else {
            // Everything else, including RC_RESOLVE results that were not skipped, goes to the
            // helper so it can continue or fail the connection.
            mHelper.onActivityResult(request, response, data);
        }

        // Only the skipped cancellation reports the result as handled.
        return false;
    }

    @Override
    public void onSignInFailed() {

        Logger.warn(TAG, "onSignInFailed");
        // Clearing working here lets the next button press start a new attempt.
        signedIn = false;
        working = false;

        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeScorerSignedOut();
            }
        });
    }

    @Override
    public void onSignInSucceeded() {

        Logger.warn(TAG, "onSignInSucceeded");

        // The achievement load is posted to the UI thread, and each named achievement is pushed to
        // native code once it arrives.
        loadAchievements(true);

        working = false;

        // Native code hears about sign-in only on the false-to-true transition, so repeated
        // success callbacks from reconnects do not notify it twice.
        if (!signedIn) {
            signedIn = true;

            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "before nativeScorerSignedIn");                    
                    nativeScorerSignedIn();
                }
            });
        }
    }

    private void signOut()
    {
        Logger.warn(TAG, "signInButtonPressed, before signOut");
        // If the helper's sign-out throws, the connection is forced closed so local state and the
        // client agree that the player is out.
        try {
            mHelper.signOut();
        } catch (Exception e) {

            Logger.error(TAG, "signOutButtonPressed()", e);
            mHelper.forceDisconnect();
        }

        // Local state and native code are reset whether or not the service call succeeded.
        signedIn = false;

        // clear achievements data
        clearAchievementsData();

        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "before nativeScorerSignedOut");
                nativeScorerSignedOut();
            }
        });
    }

    protected void beginUserInitiatedSignIn() {
        Logger.warn(TAG, "signInButtonPressed, before signIn");
        // Set before starting so further presses are ignored until the helper reports success or
        // failure.
        working = true;
        mHelper.beginSignIn();
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getGoogleApiClient();
    }

    public GoogleApiHolder getServicesHelper() {
        return mHelper;
    }

    @Override
    public String playerId() {

        // Needs a connected client; the result comes straight from the Games API.
        return Games.Players.getCurrentPlayerId(getApiClient());
    }

    @Override
    public boolean isSyncModeAvailable() {
        return false;
    }

    @Override
    public boolean isSignInButtonNeeded() {
        return true;
    }

    @Override
    public boolean isPlayerLoggedIn() {
        return signedIn;
    }

    @Override
    public boolean isPercentTypeAvailable() {
        return false;
    }

    @Override
    public boolean isIncremental() {
        return true;
    }

    @Override
    public void signInButtonPressed() {

        // Presses during an unfinished sign-in are dropped rather than queued.
        if (working) {
            Logger.warn(TAG, "signInButtonPressed, working");
            return;
        }

        // The button toggles: when signed in it signs out, otherwise it starts sign-in. Either way
        // the work runs on the UI thread.
        if (signedIn) {

            Runnable runnable = new Runnable() {
                public void run() {
                    signOut();
                }
            };

            mainActivity.runOnUiThread(runnable);
        }
        else {
            Runnable runnable = new Runnable() {
                public void run() {
                    beginUserInitiatedSignIn();
                }
            };

            mainActivity.runOnUiThread(runnable);
        }
    }


    @Override
    public void showLeaderboardsView() {
        // Does nothing unless signed in. The screen is started with RC_REQUEST so its result
        // returns to onActivityResult, and any exception while building the intent signs the
        // player out.
        if (!signedIn) {
            Logger.error(TAG, "showAchievements error, not signed in");
            return;
        }

        Runnable runnable = new Runnable() {
            public void run() {

                try {
                    mainActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_REQUEST);
                } catch (Exception e) {

                    signOut();
                }
            }
        };

        mainActivity.runOnUiThread(runnable);
    }

    @Override
    public void showAchievementsView() {

        // Same pattern as the leaderboard screen, using the achievements intent.
        if (!signedIn) {
            Logger.error(TAG, "showAchievements error, not signed in");
            return;
        }

        Runnable runnable = new Runnable() {
            public void run() {

                try {
                    mainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_REQUEST);
                } catch (Exception e) {

                    signOut();
                }
            }
        };

        mainActivity.runOnUiThread(runnable);
    }

    @Override
    public boolean reportAchievementUnlock(String name) {
        if (!signedIn)
            return false;

        // Only the text after the last dot is used as a string resource name, e.g.
        // "game.ach.first_win" becomes "first_win", and that resource's value is the service id. A
        // name with no dot is used whole.
        final String shortName = name.substring(name.lastIndexOf('.') + 1);
        final String id = getStringResourceByName(shortName);
        if (id.length() == 0) {
            Logger.error(TAG, "Wrong achievement ID, " + shortName);
            return false;
        }

        // Returns true once the unlock is queued, not when it is applied. A successful result
        // reloads the local pool through reloadAfterUpdateCallback, while an exception signs the
        // player out.
        Runnable runnable = new Runnable() {
            public void run() {

                Logger.info(TAG, "updateAchievement");

                try {
                    Games.Achievements.unlockImmediate(getApiClient(), id)
                            .setResultCallback(reloadAfterUpdateCallback);
                } catch (Exception e) {

                    signOut();
                }
            }
        };

        mainActivity.runOnUiThread(runnable);
        return true;
    }

    @Override
    public boolean reportAchievementValue(String name, final int percent) {

        if (!signedIn)
            return false;

        final String shortName = name.substring(name.lastIndexOf('.') + 1);
        final String id = getStringResourceByName(shortName);
        if (id.length() == 0) {
            Logger.error(TAG, "Wrong achievement ID, " + shortName);
            return false;
        }

        // The percent argument is passed unchanged to incrementImmediate as the number of steps to
        // add. Unlike unlock, a failure here is only logged and does not sign out.
        Runnable runnable = new Runnable() {
            public void run() {

                Logger.info(TAG, "updateAchievement, " + shortName);

                try {
                    PendingResult<Achievements.UpdateAchievementResult> res =
                            Games.Achievements.incrementImmediate(getApiClient(), id, percent);
                    res.setResultCallback(reloadAfterUpdateCallback);
                } catch (Exception e) {

                    Logger.error(TAG, "Failed to increment achievement \"" + shortName + "\" by " + percent);
                }
            }
        };

        mainActivity.runOnUiThread(runnable);
        return true;
    }

    @Override
    public boolean areAchievementNotificationsDisabled() {
        return false;
    }

    /**
     * Both calls are accepted and do nothing.
     */
    @Override
    public void disableAchievementNotifications() {
    }

    @Override
    public void resetAchievements() {
    }



    @Override
    public boolean reportAchievementPercent(String name, final double percent) {

        if (!signedIn)
            return false;

        final String shortName = name.substring(name.lastIndexOf('.') + 1);
        final String id = getStringResourceByName(shortName);
        if (id.length() == 0) {
            Logger.error(TAG, "Wrong achievement ID, " + shortName);
            return false;
        }

        // Loads the current achievement list, then acts only on the entry whose id matches.
        // Returns true as soon as the load is queued.
        Runnable runnable = new Runnable() {
            public void run() {
                try {

                    ResultCallback<Achievements.LoadAchievementsResult> resultCallback = new ResultCallback<Achievements.LoadAchievementsResult>() {

                        @Override
                        public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
                            try {
                                Status status = loadAchievementsResult.getStatus();
                                if (status.getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                    AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();

                                    for (Achievement a : achievementBuffer) {

                                        if (!a.getAchievementId().equals(id))
                                            continue;

                                        // A standard achievement has no steps, so it is unlocked
                                        // only when percent exceeds 99.9. Any lower value is just
                                        // logged.
                                        if (a.getState() != Achievement.STATE_UNLOCKED) {

                                            if (a.getType() == Achievement.TYPE_STANDARD) {
                                                if (percent > 99.9) {
                                                    Games.Achievements.unlockImmediate(getApiClient(), id).setResultCallback(reloadAfterUpdateCallback);
                                                    Logger.info(TAG, "unlocking achievement " + id);
                                                } else
                                                    Logger.info(TAG, "standard achievement " + id + " can not be unlocked by " + Double.toString(percent) + " percent");
                                            } else {

                                                double currentSteps = a.getCurrentSteps();
                                                // Converts current steps to a percentage and adds
                                                // only the missing steps. For example, with 20 total
                                                // and 5 current the achievement is at 25%; a target
                                                // of 60 gives round(35 * 20 / 100) = 7, taking it to
                                                // 12 steps.
                                                double currentPercent = currentSteps * 100. / a.getTotalSteps();
                                                if (currentPercent < percent) {
                                                    long increment = Math.round((percent - currentPercent) * a.getTotalSteps() / 100.);
                                                    // Rounding can give zero for small gaps, in which
                                                    // case nothing is sent.
                                                    if (increment > 0) {
                                                        Logger.info(TAG, "updating achievement " + id + " (" + Double.toString(currentSteps) + " steps) by " + Double.toString(increment) + "steps");
                                                        Games.Achievements.incrementImmediate(getApiClient(), id, (int) increment).setResultCallback(reloadAfterUpdateCallback);
                                                    }
                                                } else {
                                                    // update zachievement
                                                    updateAchievement(new ZAchievement(shortName, false, (int) currentSteps));
                                                }
                                            }
                                        } else {
                                            // update zachievement
                                            updateAchievement(new ZAchievement(shortName, true, 1f));
                                        }
                                        // Only the first entry with the matching id is handled.
                                        break;
                                    }

                                    // The buffer is closed only after a successful scan, but the
                                    // result is released in every case by the finally block.
                                    achievementBuffer.close();
                                }
                            } catch (Exception ignore) {
                                Logger.error(TAG, "Failed to reportAchievementPercent");
                            } finally {
                                loadAchievementsResult.release();
                            }
                        }
                    };

                    // Passing false lets the service answer from cached data rather than forcing a
                    // fresh fetch.
                    Games.Achievements.load(getApiClient(), false).setResultCallback(resultCallback);

                } catch (Exception e) {

                    Logger.error(TAG, "Failed to reportAchievementPercent");
                }
            }
        };

        mainActivity.runOnUiThread(runnable);
        return true;
    }

    @Override
    public void reportScoreForCategory(final int score, final String category) {

        if (!signedIn)
            return;

        // Uses the same short-name-to-string-resource mapping as achievements. The score is
        // submitted without waiting for a result, and an exception signs the player out.
        final String shortName = category.substring(category.lastIndexOf('.') + 1);
        final String id = getStringResourceByName(shortName);
        if (id.length() == 0) {
            Logger.error(TAG, "Wrong leaderboard ID, " + category);
            return;
        }

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    Games.Leaderboards.submitScore(getApiClient(), id, score);
                } catch (Exception e) {

                    signOut();
                }
            }
        };

        mainActivity.runOnUiThread(runnable);
    }

    /**
     * These native methods are called only from runnables passed to view.queueEvent, so they run
     * on the GL thread.
     */
    public native void nativeScorerSignedIn();
    public native void nativeScorerSignedOut();

    public native void nativeUpdateAchievement(ZAchievement achievement);

    // ====================================================
    private String getStringResourceByName(String resourceName) {

        // Returns an empty string when no string resource has this name; callers treat that as an
        // unknown id. Each hit is recorded in both lookup maps.
        String id = "";
        String packageName = mainActivity.getPackageName();

        int resId = mainActivity.getResources().getIdentifier(resourceName, "string", packageName);
        if (resId != 0) {

             id = mainActivity.getString(resId);

            nameToId.put(resourceName, id);
            idToName.put(id, resourceName);
        }

        return id;
    }

    // achievement pool
    private void clearAchievementsData() {

        // Called on sign-out so a later player never sees the previous player's achievements.
        achievementsLock.lock();

        try {

            achievements.clear();
        }
        finally {

            achievementsLock.unlock();
        }
    }

    private void updateAchievement(ZAchievement achievement) {

        achievementsLock.lock();

        try {

            // Replaces any entry with the same name, so the new value is appended at the end and
            // names stay unique. Native code is then notified; while the lock is held this only
            // queues the event.
            for (int ind = 0; ind < achievements.size(); ind++) {

                ZAchievement a = achievements.get(ind);

                if (a.getName().equals(achievement.getName())) {

                    achievements.remove(ind);
                    break;
                }
            }

            achievements.add(achievement);

            invokeUpdateAchievement(achievement);
        }
        finally {

            achievementsLock.unlock();
        }

    }

    private void invokeUpdateAchievement(final ZAchievement achievement) {

        // Copies nothing: native code receives the same ZAchievement object that sits in the list.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeUpdateAchievement(achievement);
            }
        });
    }

    private void loadAchievements(final boolean sendToNative) {

        // The callback rebuilds the whole list from the service result under the lock. When
        // sendToNative is true it also pushes each named entry to native code.
        final ResultCallback<Achievements.LoadAchievementsResult> loadCallback = new ResultCallback<Achievements.LoadAchievementsResult>() {

            @Override
            public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
                handleLoadResult(loadAchievementsResult);
            }

            public void handleLoadResult(final Achievements.LoadAchievementsResult loadAchievementsResult) {

                Status status = loadAchievementsResult.getStatus();
                // On a failed load the result is released and the existing list is left as it was.
                if (status.getStatusCode() != GamesStatusCodes.STATUS_OK) {

                    Log.i(TAG, "unable to load achievements");
                    loadAchievementsResult.release();
                    return;
                }

                AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();

                try {

                    achievementsLock.lock();

                    try {

                        achievements.clear();
                        int count = achievementBuffer.getCount();

                        for (int i = 0; i < count; i++) {

                            Achievement a = achievementBuffer.get(i);

                            String key = a.getAchievementId();
                            // Ids never looked up through getStringResourceByName get an empty
                            // name. They still count in getLockedAchievementsCount but are never
                            // sent to native code.
                            String name = idToName.containsKey(key) ? idToName.get(key) : "";
                            int state = a.getState();
                            // Only incremental achievements carry step progress; standard ones are
                            // stored with 0.
                            int progress = (a.getType() == Achievement.TYPE_INCREMENTAL) ? a.getCurrentSteps() : 0;
                            ZAchievement achievement = new ZAchievement(name, (state == Achievement.STATE_UNLOCKED), progress);

                            achievements.add(achievement);
                        }

                        if (sendToNative) {

                            for (ZAchievement achievement : achievements) {

                                if (achievement.getName().length() > 0)
                                    invokeUpdateAchievement(achievement);
                            }
                        }
                    } finally {

                        achievementsLock.unlock();
                    }
                } finally {

                    // The buffer is closed before the result that owns it is released.
                    achievementBuffer.close();
                }

                loadAchievementsResult.release();
            }
        };

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    PendingResult<Achievements.LoadAchievementsResult> res = Games.Achievements.load(getApiClient(), false);
                    res.setResultCallback(loadCallback);
                } catch (Exception e) {

                    Logger.error(TAG, "Failed to loadAchievements");
                }
            }
        };

        // Posted to the UI thread because this is called both from the sign-in callback and from
        // update result callbacks.
        mainActivity.runOnUiThread(runnable);
    }


    // reloads achievements after a successful update
    private final ResultCallback<Achievements.UpdateAchievementResult> reloadAfterUpdateCallback = new ResultCallback<Achievements.UpdateAchievementResult>() {
        // Fires after each unlock or increment. A successful status reloads the full list and
        // pushes it to native code, while a failed one changes nothing locally.
        public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {

            handleUpdateResult(updateAchievementResult);
        }

        public void handleUpdateResult(Achievements.UpdateAchievementResult updateAchievementResult) {

            Status status = updateAchievementResult.getStatus();
            if (status.getStatusCode() == GamesStatusCodes.STATUS_OK) {
                loadAchievements(true);
            }
        }
    };


    @Override
    public int getLockedAchievementsCount()
    {
        // Returns -1 when the count is not known. That happens if the lock is not taken within 500
        // ms, if the wait is interrupted, or if the list is empty, as before the first load or
        // after sign-out.
        int achievementsLockedCount = -1 ;
        try {

            if (!achievementsLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                return achievementsLockedCount;
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return achievementsLockedCount ;
        }

        try {

            if (achievements.size() <= 0)
                return achievementsLockedCount ;

            achievementsLockedCount = 0;

            // Counts entries not marked unlocked; for example, three loaded achievements with one
            // unlocked give 2.
            for (ZAchievement achievement : achievements) {

                if (!achievement.isUnlocked())
                    achievementsLockedCount++;
            }
        }
        finally {

            achievementsLock.unlock();
        }

        return achievementsLockedCount ;
    }

}
