package com.ads.tracking.sdk.video;

/**
 * One event of a video ad with the playhead in milliseconds at which it happened.
 */
public class AdEvent {
    public AdEventType type;
    /**
     * Boxed, so it may be null; reachedEnd never treats a null playhead as the end.
     */
    public Integer playhead;

    public AdEvent(AdEventType type, Integer playhead) {
        this.type = type;
        this.playhead = playhead;
    }
}
