/*
 * Callback receiving each new SwitchState; StateChangeListener implements it to update the shared
 * queue.
 */
package com.ads.tracking.sdk.video;

interface StateListener {
    void onStateChanged(SwitchState state);
}
