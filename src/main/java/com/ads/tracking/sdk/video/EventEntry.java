package com.ads.tracking.sdk.video;

/**
 * Entry waiting in the queue for the switch state to change.
 */
interface EventEntry {
    void onEnabled();

    void onDisabled();

    boolean isExpired();

    long getTimestamp();
}
