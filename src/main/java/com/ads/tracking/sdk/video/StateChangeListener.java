/*
 * Applies a new switch state to the shared EventQueue: it stores the state, notifies each waiting
 * entry once and removes it, then prunes.
 */
package com.ads.tracking.sdk.video;

import android.util.Log;

import java.util.Iterator;

class StateChangeListener implements StateListener {

    final EventQueue queue;

    StateChangeListener(EventQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onStateChanged(SwitchState newState) {
        // When the state is unchanged, the queue is only pruned. The state is stored before
        // entries are notified, so a handler replaying inside onEnabled already reads ON.
        if (queue.currentState != newState) {
            synchronized (queue.pendingEvents) {
                if (newState == SwitchState.ON && queue.debugEnabled) {
                    Log.d("MoatOnOff", "Moat enabled - Version 1.7.10");
                }

                queue.currentState = newState;
                Iterator<EventEntry> iterator = queue.pendingEvents.iterator();

                while (iterator.hasNext()) {
                    EventEntry entry = iterator.next();
                    if (newState == SwitchState.ON) {
                        entry.onEnabled();
                    } else {
                        entry.onDisabled();
                    }
                    iterator.remove();
                }
            }
        }
        queue.pruneEvents();
    }
}
