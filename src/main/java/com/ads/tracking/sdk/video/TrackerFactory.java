/*
 * LazyProvider that builds a fresh VideoAdTracker from the settings tag, the callbacks and the
 * event source on each create call, wrapped with OptionalValue.of.
 */
package com.ads.tracking.sdk.video;

class TrackerFactory implements LazyProvider {

    final Callbacks callbacks;
    final EventSource eventSource;
    final Settings settings;

    TrackerFactory(Settings settings, Callbacks callbacks, EventSource eventSource) {
        this.settings = settings;
        this.callbacks = callbacks;
        this.eventSource = eventSource;
    }

    @Override
    public com.ads.tracking.sdk.video.internal.util.OptionalValue create() {
        return com.ads.tracking.sdk.video.internal.util.OptionalValue.of(new VideoAdTracker(settings.tag, callbacks, eventSource));
    }
}
