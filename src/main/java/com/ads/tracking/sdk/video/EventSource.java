package com.ads.tracking.sdk.video;

/**
 * Source of the switch state, holding the entries that wait for it to change.
 */
public interface EventSource {
    SwitchState getState();

    void addEvent(EventEntry entry);

    boolean isDebugEnabled();

    int getMaxSize();
}
