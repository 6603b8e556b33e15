/*
 * Names Tracker as the interface that ProxyHandler proxies. At class load it looks up four Tracker
 * methods by name and exact parameter types, keeping each one as an OptionalValue.
 */
package com.ads.tracking.sdk.video;

import android.view.View;

import java.lang.reflect.Method;
import java.util.Map;

class TrackerClassProvider implements ClassProvider {

    private static final com.ads.tracking.sdk.video.internal.util.OptionalValue setDebugMethod;
    private static final com.ads.tracking.sdk.video.internal.util.OptionalValue trackVideoAdMethod;
    private static final com.ads.tracking.sdk.video.internal.util.OptionalValue changeTargetViewMethod;
    private static final com.ads.tracking.sdk.video.internal.util.OptionalValue dispatchEventMethod;

    static {
        com.ads.tracking.sdk.video.internal.util.OptionalValue setDebugLazy = com.ads.tracking.sdk.video.internal.util.OptionalValue.empty();
        com.ads.tracking.sdk.video.internal.util.OptionalValue trackVideoAdLazy = com.ads.tracking.sdk.video.internal.util.OptionalValue.empty();
        com.ads.tracking.sdk.video.internal.util.OptionalValue changeTargetViewLazy = com.ads.tracking.sdk.video.internal.util.OptionalValue.empty();
        com.ads.tracking.sdk.video.internal.util.OptionalValue dispatchEventLazy = com.ads.tracking.sdk.video.internal.util.OptionalValue.empty();

        // All four lookups finish before any field is filled. If one method is missing, the
        // exception is reported and every field stays empty, never just some of them.
        try {
            // getMethod matches exact parameter types, so trackVideoAd is found only with Map,
            // Integer and View, the same signature NoOpTracker implements.
            Method setDebug = Tracker.class.getMethod("setDebug", boolean.class);
            Method trackVideoAd = Tracker.class.getMethod("trackVideoAd", Map.class, Integer.class, View.class);
            Method changeTargetView = Tracker.class.getMethod("changeTargetView", View.class);
            Method dispatchEvent = Tracker.class.getMethod("dispatchEvent", AdEvent.class);

            setDebugLazy = com.ads.tracking.sdk.video.internal.util.OptionalValue.of(setDebug);
            trackVideoAdLazy = com.ads.tracking.sdk.video.internal.util.OptionalValue.of(trackVideoAd);
            changeTargetViewLazy = com.ads.tracking.sdk.video.internal.util.OptionalValue.of(changeTargetView);
            dispatchEventLazy = com.ads.tracking.sdk.video.internal.util.OptionalValue.of(dispatchEvent);
        } catch (NoSuchMethodException e) {
            com.ads.tracking.sdk.video.internal.errors.ErrorReporter.report(e);
        }

        setDebugMethod = setDebugLazy;
        trackVideoAdMethod = trackVideoAdLazy;
        changeTargetViewMethod = changeTargetViewLazy;
        dispatchEventMethod = dispatchEventLazy;
    }

    @Override
    public Class getTrackerClass() {
        return Tracker.class;
    }
}
