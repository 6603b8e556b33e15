package com.ads.tracking.sdk.video;

import java.util.concurrent.ThreadFactory;

/**
 * Builds the queue's single worker thread.
 */
class EventThreadFactory implements ThreadFactory {

    EventThreadFactory(EventQueue queue) {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // A fixed name makes the worker easy to find in a thread dump.
        Thread thread = new Thread(runnable, "TrackerEventThread");
        // Daemon, so the worker never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    }
}
