/*
 * Base rewards component that keeps the hosting activity and view, logs tracked events under the
 * REWARDS tag, and answers interstitial readiness from a flag. Showing an interstitial and the
 * lifecycle hooks do nothing here, and native methods are declared for passing interstitial, event
 * and challenge outcomes to native code.
 */
package com.zf.rewards;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.zf.LifecycleListener;
import com.zf.ZView;
import com.zf.util.Logger;

public class Rewards implements LifecycleListener {

    static final String TAG = "REWARDS";
    /**
     * Static, so one application reference is shared by every instance; it stays null until
     * onApplicationCreate runs.
     */
    protected static Application app;

    protected FragmentActivity activity;
    protected ZView view;

    /**
     * Starts false and nothing in this class sets it, so canShowInterstitial reports false unless
     * it is changed elsewhere.
     */
    protected boolean readyToShow = false;

    public Rewards(FragmentActivity activity, ZView view) {
        this.activity = activity;
        this.view = view;
    }

    public static void onApplicationCreate(Application app) {
        Rewards.app = app;
    }

    public boolean canShowInterstitial() {
        return readyToShow;
    }

    public void showInterstitial() {
    }

    public void event(String eventName, boolean showAd) {
        Logger.info(TAG, "EVENT " + eventName);
    }

    public void eventWithValue(String eventName, int value, boolean showAd) {
        Logger.info(TAG, "EVENT " + eventName + " VALUE " + value);
    }

    protected native void nativeRewardsOnShowInterstitial();
    protected native void nativeRewardsOnHideInterstitial();

    protected native void nativeRewardsEventFinished(String eventName, boolean adRequested);
    protected native void nativeRewardsEventFailed(String eventName);

    protected native void nativeRewardsStartChallenge(String eventName, int needOnRewardedEvents, int iteration, int numParticipants);
    protected native void nativeRewardsOnContent(String eventName, int eventsCount);


    @Override
    public void zOnResume() {
    }

    @Override
    public void zOnPause() {
    }

    @Override
    public void zOnDestroy() {
    }
}
