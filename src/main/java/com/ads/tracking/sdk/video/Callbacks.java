package com.ads.tracking.sdk.video;

import org.json.JSONObject;

/**
 * Receives the payload of each dispatched event.
 */
public interface Callbacks {
    /**
     * Called synchronously from dispatchEvent, once for each event sent after tracking started.
     */
    void onAdEvent(JSONObject payload);
}
