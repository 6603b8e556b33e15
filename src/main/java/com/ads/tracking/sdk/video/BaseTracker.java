/*
 * Base of a video ad tracker. startTracking records the ad ids and a weak reference to the target
 * view. dispatchEvent turns each AdEvent into a JSON payload with its type, playhead, ad ids and
 * the subclass's ad properties, then hands it to the callbacks. Events sent before a successful
 * startTracking are logged and dropped.
 */
package com.ads.tracking.sdk.video;

import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks one ad view and hands each event, with the ad's properties, to the callbacks.
 */
public abstract class BaseTracker implements Tracker {

    private final String tag;
    private final Callbacks callbacks;
    private final EventSource eventSource;
    /**
     * Stays null until startTracking succeeds, and dispatchEvent uses that null to drop early
     * events.
     */
    private Map adIds;
    private boolean debug;
    protected WeakReference viewRef;

    protected BaseTracker(String tag, Callbacks callbacks, EventSource eventSource) {
        this.tag = tag;
        this.callbacks = callbacks;
        this.eventSource = eventSource;
    }

    /**
     * The view is held weakly so tracking does not keep it alive.
     */
    protected boolean startTracking(Map adIds, Object player, View view) {
        // Returns before adIds is set, so after a failed start dispatchEvent keeps dropping
        // events.
        if (view == null) {
            logError("Target view is null. Tracking not started.");
            return false;
        }
        this.adIds = adIds;
        viewRef = new WeakReference<View>(view);
        return true;
    }

    protected void logError(String message) {
        Log.e(tag, message);
    }

    protected abstract Map getAdProperties();

    protected JSONObject buildEventPayload(AdEvent adEvent) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("type", adEvent.type.name());
            payload.put("playhead", adEvent.playhead);
            // A JSONException from any put is reported, not thrown, and the payload then holds
            // only the keys put before it.
            payload.put("adIds", new JSONObject(adIds));
            payload.put("adProperties", new JSONObject(getAdProperties()));
        } catch (JSONException e) {
            com.ads.tracking.sdk.video.internal.errors.ErrorReporter.report(e);
        }
        return payload;
    }

    protected boolean reachedEnd(Integer playhead, Integer duration) {
        // Example: playhead 30000 with duration 30000 counts as the end; a null in either gives
        // false.
        return playhead != null && duration != null && playhead >= duration;
    }

    @Override
    public void changeTargetView(View view) {
        // Unlike startTracking, this does not check the view for null before wrapping it.
        viewRef = new WeakReference<View>(view);
    }

    @Override
    public void dispatchEvent(AdEvent adEvent) {
        if (adIds == null) {
            logError("Event dispatched before tracking started: " + adEvent.type);
            return;
        }
        JSONObject payload = buildEventPayload(adEvent);
        if (debug) {
            Log.d(tag, "Dispatching " + payload);
        }
        callbacks.onAdEvent(payload);
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
