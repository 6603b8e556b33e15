/*
 * Tests MediationHMXActivity, which starts the offer screen for result and then finishes, and what
 * each result code reports to HyprMXAdapter's rewarded video listener. The adapter's static
 * instance and the helper's offer are cleared before and after each test.
 */
package com.supersonic.adapters.hyprmx;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.api.data.Offer;
import com.supersonic.adapters.probe.Recorder;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MediationHMXActivityTest {
	private final List<String> calls = new ArrayList<>();

	@Before
	@After
	public void clearSdk() throws Exception {
		Field instance = HyprMXAdapter.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		HyprMXHelper.setOffer(null);
	}

	private List<String> drain() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> copy = new ArrayList<>(calls);
		calls.clear();
		return copy;
	}

	/** Opens the activity, answers its offer screen, returns what the manager heard. */
	private List<String> offer(Intent intent, int resultCode) {
		MediationHMXActivity activity = Robolectric.buildActivity(MediationHMXActivity.class, intent).create().get();
		ShadowActivity shadow = shadowOf(activity);
		// The screen the activity started is answered with resultCode, after which the activity
		// must be finishing.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, null);
		assertTrue(activity.isFinishing());
		return drain();
	}

	@Test
	public void finishesWithoutAdapterElseOfferOutcomesReachManager() {
		// With no adapter started, the activity finishes as soon as it is created.
		assertTrue(Robolectric.buildActivity(MediationHMXActivity.class).create().get().isFinishing());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HyprMXAdapter adapter = HyprMXAdapter.startAdapter("HyprMX", "key");
		adapter.setRewardedVideoListener(Recorder.listener(RewardedVideoManagerListener.class, calls));
		adapter.initRewardedVideo(host, "key", "user");
		assertEquals(asList("InitSuccess"), drain());
		adapter.showRewardedVideo();
		// Showing before any offer is set fails with 504.
		assertEquals(asList("ShowFail 504"), drain());

		HyprMXHelper.setOffer(new Offer("offer"));
		adapter.loadNextAd();
		assertEquals(asList("VideoAvailabilityChanged true"), drain());
		adapter.showRewardedVideo();
		// With an offer, showing starts MediationHMXActivity from the host; this intent then opens
		// a fresh activity for each result code below.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(MediationHMXActivity.class.getName(), started.getComponent().getClassName());
		// RESULT_OK rewards placement DefaultRewardedVideo, and on close availability turns false,
		// then true again.
		assertEquals(asList("AdOpened", "AdRewarded DefaultRewardedVideo",
				"AdClosed", "VideoAvailabilityChanged false", "VideoAvailabilityChanged true"),
				offer(started, Activity.RESULT_OK));

		// A cancel gives no reward and availability stays false.
		assertEquals(asList("AdOpened", "AdClosed", "VideoAvailabilityChanged false"),
				offer(started, Activity.RESULT_CANCELED));
		// loadNextAd runs and its callbacks are discarded before the next case.
		adapter.loadNextAd();
		drain();
		assertEquals(asList("AdOpened", "AdClosed", "VideoAvailabilityChanged false"),
				offer(started, HyprMXHelper.RESULT_NO_CONTENT));
		// An opt-out changes availability neither way.
		assertEquals(asList("AdOpened", "AdClosed"), offer(started, HyprMXHelper.RESULT_OPTED_OUT));
	}
}
