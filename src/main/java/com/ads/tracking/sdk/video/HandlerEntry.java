/*
 * Queue entry tying a ProxyHandler to the switch: turning ON replays the handler's recorded calls.
 * The entry counts as expired once the handler has tried to create its target, whether or not that
 * worked.
 */
package com.ads.tracking.sdk.video;

class HandlerEntry implements EventEntry {

    final ProxyHandler handler;
    private long createdAt;

    HandlerEntry(ProxyHandler handler) {
        this.handler = handler;
        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public void onEnabled() {
        handler.replayCalls();
    }

    @Override
    public void onDisabled() {
    }

    @Override
    public boolean isExpired() {
        return handler.initialized;
    }

    @Override
    public long getTimestamp() {
        return createdAt;
    }
}
