/*
 * Tracker that ignores every call; trackVideoAd always returns false.
 */
package com.ads.tracking.sdk.video;

import android.view.View;

import java.util.Map;

class NoOpTracker implements Tracker {
    @Override
    public void changeTargetView(View view) {
    }

    @Override
    public void dispatchEvent(AdEvent event) {
    }

    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public boolean trackVideoAd(Map adIds, Integer duration, View touchView) {
        return false;
    }
}
