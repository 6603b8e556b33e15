/*
 * Buffers EventEntry objects until a remote on/off switch changes, and exposes the switch state,
 * debug flag and size limit through EventSource. Every field is static, so all EventQueue
 * instances share one queue and one state. The StateChangeListener handed to InitTask writes that
 * state and drains the queue.
 */
package com.ads.tracking.sdk.video;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

class EventQueue implements EventSource {

    static final Queue<EventEntry> pendingEvents;
    private static final AtomicReference<ExecutorService> executorRef;
    static volatile int maxSize;
    static volatile boolean debugEnabled;
    /**
     * Starts OFF, so proxied tracker calls are recorded rather than forwarded until the listener
     * switches it ON.
     */
    static volatile SwitchState currentState;

    static {
        pendingEvents = new ConcurrentLinkedQueue<EventEntry>();
        executorRef = new AtomicReference<ExecutorService>();
        debugEnabled = false;
        maxSize = 200;
        currentState = SwitchState.OFF;
    }

    EventQueue(Config config) {
        if ((executorRef.get() == null)) {
            ExecutorService executor = Executors.newSingleThreadExecutor(new EventThreadFactory(this));
            // Only the constructor that wins this compare-and-set submits InitTask, so the init
            // work runs once however many instances are built, even concurrently.
            if (executorRef.compareAndSet(null, executor) == true) {
                InitTask initTask = new InitTask(
                        "TJY",
                        config,
                        new StateChangeListener(this)
                );
                executorRef.get().submit(initTask);
            }
        }
    }

    /**
     * Drops entries that report themselves expired or whose age reaches 300000 ms. Then, if 15 or
     * more remain, it removes the five oldest from the head, so 17 survivors become 12. It locks
     * pendingEvents, the same monitor StateChangeListener holds while draining.
     */
    final void pruneEvents() {
        synchronized (pendingEvents) {
            long now = System.currentTimeMillis();
            Iterator<EventEntry> iterator = pendingEvents.iterator();

            while (iterator.hasNext()) {
                EventEntry entry = iterator.next();
                if (entry.isExpired()) {
                    iterator.remove();
                } else if (((now - entry.getTimestamp()) >= 300000)) { // 5 minutes
                    iterator.remove();
                }
            }

            if (pendingEvents.size() >= 15) {
                for (int i = 0; i < 5; i++) {
                    pendingEvents.remove();
                }
            }
        }
    }

    @Override
    public SwitchState getState() {
        return currentState;
    }

    @Override
    public void addEvent(EventEntry entry) {
        // Pruning runs before the add, so the new entry is never pruned by this call; the add
        // itself happens outside the lock.
        pruneEvents();
        pendingEvents.add(entry);
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }
}
