package com.ads.tracking.sdk.video;

/**
 * Runs on the queue's executor and reports the switch state its config holds to the listener.
 */
class InitTask implements Runnable {

    final Config config;
    final StateListener listener;

    InitTask(String tag, Config config, StateListener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The notifier is run directly, not submitted, so it starts on the thread running this
        // task.
        new StateNotifier(this, config.state).run();
    }
}
