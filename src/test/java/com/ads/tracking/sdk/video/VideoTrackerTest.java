/*
 * Tests the video ad tracking code under Robolectric: a proxy Tracker that holds calls in
 * EventQueue while the switch is OFF and replays them once InitTask turns it ON, the queue's
 * pruning of pending entries, and VideoAdTracker's checks on duration, view and event order.
 * EventQueue.currentState and pendingEvents are static, so setUp resets them for each test.
 */
package com.ads.tracking.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ads.tracking.sdk.video.internal.util.OptionalValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoTrackerTest {

    private final List<JSONObject> payloads = new ArrayList<JSONObject>();
    private EventQueue queue;
    private View view;

    @Before
    public void setUp() throws Exception {
        queue = new EventQueue(new Config(SwitchState.OFF));
        // Let the queue's own init task report before the test drives the switch.
        Field executor = EventQueue.class.getDeclaredField("executorRef");
        executor.setAccessible(true);
        ((AtomicReference<ExecutorService>) executor.get(null)).get().submit(() -> { }).get();
        // The static state is reset only after that wait, so nothing the init task left there
        // reaches the test.
        EventQueue.currentState = SwitchState.OFF;
        EventQueue.pendingEvents.clear();
        view = new View(RuntimeEnvironment.getApplication());
        // This 320 by 240 layout comes back as width and height in adProperties.
        view.layout(0, 0, 320, 240);
    }

    private Tracker proxy(LazyProvider factory) {
        Tracker tracker = (Tracker) ProxyHandler.createProxy(queue, factory, new TrackerClassProvider());
        // The method lookup at class load must find every Tracker method.
        assertTrue(ShadowLog.getLogsForTag("TrackerError").isEmpty());
        return tracker;
    }

    @Test
    public void proxyBuffersWhileOffAndReplaysOnTheTrackerOnceOn() throws Exception {
        // The factory gets payloads::add as its sink, so anything the created tracker sends lands
        // in payloads.
        Tracker tracker = proxy(new TrackerFactory(new Settings("T"), payloads::add, queue));
        List<AdEvent> events = new ArrayList<AdEvent>();
        // While OFF, trackVideoAd still answers true, and the nineteen PLAYING events after it,
        // playheads 1 to 19, send nothing yet.
        assertTrue(tracker.trackVideoAd(Collections.singletonMap("id", "ad1"), 30000, view));
        for (int playhead = 1; playhead < 20; playhead++) {
            events.add(new AdEvent(AdEventType.AD_EVT_PLAYING, playhead));
            tracker.dispatchEvent(events.get(events.size() - 1));
        }
        assertTrue(payloads.isEmpty());
        assertTrue(tracker.toString().startsWith(Tracker.class.getName() + "@"));

        // InitTask runs on this thread and turns the switch ON through StateChangeListener; the
        // checks below read payloads as soon as it returns.
        new InitTask("T", new Config(SwitchState.ON), new StateChangeListener(queue)).run();
        // trackVideoAd and playheads 1-4 are the first 5 calls; 10-19 the latest 10.
        List<Integer> replayed = new ArrayList<Integer>();
        for (JSONObject payload : payloads) {
            replayed.add(payload.getInt("playhead"));
        }
        // Twenty calls were held and playheads 5 to 9 are dropped; trackVideoAd makes no payload
        // of its own, so 14 remain, and its ad ids appear in the first one.
        assertEquals(List.of(1, 2, 3, 4, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19), replayed);
        assertEquals("ad1", payloads.get(0).getJSONObject("adIds").getString("id"));
        assertTrue(EventQueue.pendingEvents.isEmpty());

        // Once ON, a COMPLETE at playhead 30000, the declared duration, is sent directly as
        // AD_EVT_COMPLETE.
        tracker.dispatchEvent(new AdEvent(AdEventType.AD_EVT_COMPLETE, 30000));
        assertEquals("AD_EVT_COMPLETE", payloads.get(payloads.size() - 1).getString("type"));
    }

    @Test
    public void proxyAnswersDefaultsWhenTheTrackerCannotBeCreated() {
        int[] creations = new int[1];
        Tracker tracker = proxy(() -> {
            creations[0]++;
            // An empty result means no tracker; the proxy still answers true for trackVideoAd.
            return OptionalValue.empty();
        });
        EventQueue.currentState = SwitchState.ON;
        assertTrue(tracker.trackVideoAd(null, 30000, view));
        tracker.setDebug(true);
        // Two calls, one creation attempt: the failure is not retried on the next call.
        assertEquals(1, creations[0]);
    }

    @Test
    public void switchTurningOnWhileTheAppCallsCreatesTheTrackerOnce() throws Exception {
        AtomicInteger creations = new AtomicInteger();
        CountDownLatch creating = new CountDownLatch(1);
        Tracker tracker = proxy(() -> {
            creations.incrementAndGet();
            creating.countDown();
            try {
                Thread.sleep(300); // the app calls while the tracker is being created
            } catch (InterruptedException e) {
            }
            return OptionalValue.empty();
        });
        // InitTask runs on its own thread and calls the slow factory; the latch holds setDebug
        // back until creation has begun, so the two overlap.
        Thread executor = new Thread(() -> new InitTask("T", new Config(SwitchState.ON), new StateChangeListener(queue)).run());
        executor.start();
        creating.await();
        tracker.setDebug(true);
        executor.join();
        // The setDebug made during the 300 ms sleep did not start a second creation.
        assertEquals(1, creations.get());
    }

    private static class Entry implements EventEntry {
        final long timestamp;
        final boolean expired;

        Entry(long timestamp, boolean expired) {
            this.timestamp = timestamp;
            this.expired = expired;
        }

        public void onEnabled() { }

        public void onDisabled() { }

        public boolean isExpired() {
            return expired;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    @Test
    public void queueDropsExpiredOldAndSurplusEntries() {
        long now = System.currentTimeMillis();
        // Seventeen entries go in: one flagged expired, one 300000 ms old, then fifteen current
        // ones.
        EventQueue.pendingEvents.add(new Entry(now, true));
        EventQueue.pendingEvents.add(new Entry(now - 300000, false));
        List<Entry> fresh = new ArrayList<Entry>();
        for (int i = 0; i < 15; i++) {
            fresh.add(new Entry(now, false));
            EventQueue.pendingEvents.add(fresh.get(i));
        }
        queue.pruneEvents();
        // Only the last ten current entries remain, in insertion order; a second prune leaves all
        // ten.
        assertEquals(fresh.subList(5, 15), new ArrayList<EventEntry>(EventQueue.pendingEvents));

        queue.pruneEvents();
        assertEquals(10, EventQueue.pendingEvents.size());
    }

    @Test
    public void videoTrackerChecksDurationAndReportsEarlyCompleteAsStopped() throws Exception {
        VideoAdTracker tracker = new VideoAdTracker("T", payloads::add, queue);
        // A 999 ms duration and a null view are each refused with false; the third call starts
        // tracking.
        assertFalse(tracker.trackVideoAd(new java.util.HashMap(), 999, view));
        assertFalse(tracker.trackVideoAd(new java.util.HashMap(), 30000, null));
        assertTrue(tracker.trackVideoAd(new java.util.HashMap(), 30000, view));

        // A COMPLETE before the 30000 ms duration is sent as AD_EVT_STOPPED; one at the duration
        // stays AD_EVT_COMPLETE.
        tracker.dispatchEvent(new AdEvent(AdEventType.AD_EVT_COMPLETE, 20000));
        tracker.dispatchEvent(new AdEvent(AdEventType.AD_EVT_COMPLETE, 30000));
        assertEquals("AD_EVT_STOPPED", payloads.get(0).getString("type"));
        assertEquals("AD_EVT_COMPLETE", payloads.get(1).getString("type"));
        JSONObject properties = payloads.get(1).getJSONObject("adProperties");
        assertEquals(30000, properties.getInt("duration"));
        assertEquals(320, properties.getInt("width"));
        assertEquals(240, properties.getInt("height"));
    }

    @Test
    public void eventBeforeTrackingStartedIsLoggedAndNotDispatched() {
        VideoAdTracker tracker = new VideoAdTracker("T", payloads::add, queue);
        // A target view alone does not start tracking, so the event is dropped and logged under
        // the tag T given to the constructor.
        tracker.changeTargetView(view);
        tracker.dispatchEvent(new AdEvent(AdEventType.AD_EVT_PLAYING, 1));
        assertTrue(payloads.isEmpty());
        assertEquals("Event dispatched before tracking started: AD_EVT_PLAYING", ShadowLog.getLogsForTag("T").get(0).msg);
    }
}
