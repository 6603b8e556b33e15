/*
 * Tracker for video ads that checks the duration is in milliseconds and reports the duration and
 * the view's size with each ad.
 */
package com.ads.tracking.sdk.video;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoAdTracker extends BaseTracker implements Tracker {

    private Integer durationMs;

    public VideoAdTracker(String tag, Callbacks callbacks, EventSource eventSource) {
        super(tag, callbacks, eventSource);
    }

    @Override
    public boolean trackVideoAd(Map adIds, Integer duration, View touchView) {
        // Durations under 1000 are rejected, as the message asks for milliseconds. For example, 30
        // logs an error and returns false, while 30000 is stored and tracking starts.
        if (duration < 1000) {
            logError(String.format("Invalid duration = %d. Please make sure duration is in milliseconds.", duration));
        } else {
            durationMs = duration;
            return super.startTracking(adIds, new Object(), touchView);
        }
        return false;
    }

    @Override
    protected JSONObject buildEventPayload(AdEvent adEvent) {
        // A completion reported before reachedEnd accepts the playhead is rewritten to a stop on
        // the event object itself, before the payload is built.
        if (adEvent.type == AdEventType.AD_EVT_COMPLETE && !reachedEnd(adEvent.playhead, durationMs)) {
            adEvent.type = AdEventType.AD_EVT_STOPPED;
        }
        return super.buildEventPayload(adEvent);
    }

    @Override
    protected Map getAdProperties() {
        Map adProperties = new HashMap();
        View adView = (View) viewRef.get();
        // Width and height stay 0 when viewRef yields no view; duration is null until trackVideoAd
        // accepts one.
        Integer width = 0;
        Integer height = 0;

        if (adView != null) {
            width = adView.getWidth();
            height = adView.getHeight();
        }

        adProperties.put("duration", durationMs);
        adProperties.put("width", width);
        adProperties.put("height", height);
        return adProperties;
    }
}
