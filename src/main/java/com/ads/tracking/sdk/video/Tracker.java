package com.ads.tracking.sdk.video;

import android.view.View;

import java.util.Map;

/**
 * Video ad tracker the app talks to, directly or through the proxy.
 */
public interface Tracker {
    void changeTargetView(View view);

    void dispatchEvent(AdEvent event);

    void setDebug(boolean debug);

    boolean trackVideoAd(Map adIds, Integer duration, View touchView);
}
