/*
 * Runs the interstitial wrapper end to end against the probe ad adapter, inside a game activity
 * hosted by Robolectric. Two shadows replace the native hooks. The view's creation hook captures
 * the interstitial the game builds, and the interstitial's native callbacks are written as text
 * into the shared calls list. setUp resets the SDK singleton's age, puts only the probe in the
 * rewarded video provider order, launches the game and waits for GL before calling setup. Each
 * test then fires the adapter manager's callbacks and reads what the engine was told through drain
 * or awaitCall.
 */
package com.zf.ads.interstitial;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.supersonic.adapters.probe.ProbeAdapter;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.model.ProviderSettingsHolder;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.zf.GameLauncher;
import com.zf.ZView;
import com.zf.battlebots.BattlebotsActivity;
import com.zf.battlebots.BattlebotsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SupersonicInterstitialTest.ShadowBattlebotsView.class, SupersonicInterstitialTest.ShadowInterstitial.class})
public class SupersonicInterstitialTest {
	// A copy-on-write list, because callbacks can be recorded on another thread while the test
	// thread reads and clears the list.
	static final List<String> calls = new CopyOnWriteArrayList<>();
	// Static because the shadow instance belongs to Robolectric, so the test can only reach what
	// it stored through a static field.
	static SupersonicInterstitial created;

	@Implements(BattlebotsView.class)
	public static class ShadowBattlebotsView extends ShadowGLSurfaceView {
		@Implementation protected void nativeSupersonicCreated(SupersonicInterstitial interstitial) { created = interstitial; }
	}

	@Implements(SupersonicInterstitial.class)
	public static class ShadowInterstitial {
		@Implementation protected void nativeVideoShown(boolean success) { calls.add("shown " + success); }
		@Implementation protected void nativeError(int errorCode) { calls.add("error " + errorCode); }
	}

	private ActivityController<BattlebotsActivity> controller;
	private ZView view;
	private SupersonicInterstitial interstitial;
	private ProbeAdapter probe;

	@Before
	public void setUp() throws Exception {
		calls.clear();
		// The factory's singleton lives across tests, so an age set by an earlier test would
		// remain. The first test expects no age call after a setup with age 0.
		Field age = Supersonic.class.getDeclaredField("age");
		age.setAccessible(true);
		age.set(SupersonicFactory.getInstance(), null);
		// With the probe as the only provider, the adapter the SDK builds is a ProbeAdapter, and
		// its last instance is read below. tearDown empties the order again.
		ProviderSettingsHolder.getProviderSettingsHolder().setRewardedVideoProviderOrder("Probe");
		controller = GameLauncher.launch();
		view = GameLauncher.view(controller);
		// The created field is read only after the GL thread has caught up, which gives the view's
		// hook time to run during launch.
		GameLauncher.awaitGl(view);
		interstitial = created;
		// An age of 0 produces no age call on the adapter. Only the positive age in the first test
		// reaches it, as "age 20".
		interstitial.setup("user", 0);
		probe = ProbeAdapter.last;
	}

	@After
	public void tearDown() {
		ProviderSettingsHolder.getProviderSettingsHolder().setRewardedVideoProviderOrder();
		GameLauncher.reset();
	}

	// Runs the work posted to the main looper, then waits for the GL thread so that callbacks
	// queued there are recorded. It returns a copy and clears the list, so each assertion sees
	// only calls made since the last drain.
	private List<String> drain() {
		shadowOf(Looper.getMainLooper()).idle();
		GameLauncher.awaitGl(view);
		List<String> copy = new ArrayList<>(calls);
		calls.clear();
		return copy;
	}

	// Polls at most 100 times, 50 ms apart (about 5 seconds), for a callback that arrives from
	// another thread, then drains. If nothing comes, the result is an empty list.
	private List<String> awaitCall() throws InterruptedException {
		for (int i = 0; i < 100 && calls.isEmpty(); i++) {
			Thread.sleep(50);
		}
		return drain();
	}

	@Test
	public void setupNeedsUserIdAndInitsOnUiThreadWithPositiveAge() throws Exception {
		assertEquals(asList("init user ui"), probe.calls);
		assertThrows(IllegalArgumentException.class, () -> interstitial.setup(null, 20));
		// Setup is called here from a plain thread, yet the adapter still records "ui" once the
		// main looper idles. The age call comes before init.
		Thread caller = new Thread(() -> interstitial.setup("u2", 20));
		caller.start();
		caller.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("age 20", "init u2 ui"), ProbeAdapter.last.calls);
	}

	@Test
	public void availabilityShowRewardFailureAndLifecycle() throws Exception {
		// Cleared so that the final check holds only the calls made by this test.
		probe.calls.clear();
		probe.available = true;
		probe.manager.onVideoAvailabilityChanged(true, probe);
		assertTrue(interstitial.isAvailable());
		assertTrue(interstitial.show());
		assertEquals(asList("show"), probe.calls);
		// A reward followed by a close reports a single "shown true".
		probe.manager.onRewardedVideoAdRewarded(new Placement("p"), probe);
		probe.manager.onRewardedVideoAdClosed(probe);
		assertEquals(asList("shown true"), drain());

		// A second close, with no reward since the last show, tells the engine nothing.
		probe.manager.onRewardedVideoAdClosed(probe);
		assertTrue(drain().isEmpty());
		// A reward on its own reports "shown true", and the close after it reports "shown false".
		// Both arrive off the test thread, so they are polled for.
		probe.manager.onRewardedVideoAdRewarded(new Placement("p"), probe);
		assertEquals(asList("shown true"), awaitCall());
		probe.manager.onRewardedVideoAdClosed(probe);
		assertEquals(asList("shown false"), awaitCall());

		// When the adapter is unavailable, show reports the no-ads error code to the engine
		// instead of calling the adapter's show.
		probe.available = false;
		probe.manager.onVideoAvailabilityChanged(false, probe);
		assertFalse(interstitial.isAvailable());
		interstitial.show();
		assertEquals(asList("error " + SupersonicError.ERROR_CODE_NO_ADS_TO_SHOW), drain());

		// The activity's pause and resume are passed on to the adapter after the earlier show.
		controller.pause();
		controller.resume();
		assertEquals(asList("show", "pause", "resume"), probe.calls);
	}
}
