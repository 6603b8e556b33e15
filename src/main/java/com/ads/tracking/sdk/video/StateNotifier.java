/*
 * Runnable that hands one SwitchState to its InitTask's listener, reporting any exception rather
 * than letting it escape run.
 */
package com.ads.tracking.sdk.video;

class StateNotifier implements Runnable {

    final InitTask owner;
    final SwitchState state;

    StateNotifier(InitTask owner, SwitchState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            owner.listener.onStateChanged(state);
        } catch (Exception e) {
            com.ads.tracking.sdk.video.internal.errors.ErrorReporter.report(e);
        }
    }
}
