/*
 * Drives FacebookAdapter's interstitial flow under Robolectric and checks, through Recorder, each
 * callback the manager receives at each step.
 */
package com.supersonic.adapters.facebook;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.ads.InterstitialAd;
import com.supersonic.adapters.probe.Recorder;
import com.supersonic.mediationsdk.model.ProviderSettingsHolder;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {
	private final List<String> calls = new ArrayList<>();
	private final JSONObject settings = ProviderSettingsHolder.getProviderSettingsHolder().getInterstitialSettings("Facebook");
	private Activity activity;
	private FacebookAdapter adapter;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).get();
		adapter = FacebookAdapter.startAdapter("Facebook", null);
		adapter.setInterstitialListener(Recorder.listener(InterstitialManagerListener.class, calls));
	}

	@After
	public void tearDown() {
		// The settings object and the fill flag outlive this test, so a leftover placementId or
		// fill would change later tests.
		settings.remove("placementId");
		InterstitialAd.setFill("P1", false);
	}

	private List<String> drain() {
		// Posted callbacks run only when the main looper is idled; copying and clearing means each
		// check sees just the calls since the previous drain.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> copy = new ArrayList<>(calls);
		calls.clear();
		return copy;
	}

	@Test
	public void initLoadShowAndAdCallbacksReachManager() throws Exception {
		adapter.initInterstitial(activity, null, "u");
		// Without a placementId init fails with 502; once one is set it succeeds.
		assertEquals(asList("InitFailed 502"), drain());
		settings.put("placementId", "P1");
		adapter.initInterstitial(activity, null, "u");
		assertEquals(asList("InitSuccess"), drain());

		adapter.loadInterstitial();
		// With no fill the load fails with 503, and a show with nothing loaded fails with 504.
		assertEquals(asList("LoadFailed 503"), drain());
		adapter.showInterstitial("menu");
		assertEquals(asList("ShowFailed 504"), drain());

		InterstitialAd.setFill("P1", true);
		adapter.loadInterstitial();
		assertEquals(asList("Ready"), drain());
		assertTrue(adapter.isInterstitialReady());
		adapter.showInterstitial("menu");
		// Showing a ready ad opens it and uses it up, so it is no longer ready.
		assertEquals(asList("Open", "ShowSuccess"), drain());
		assertFalse(adapter.isInterstitialReady());
		adapter.onAdClicked(null);
		adapter.onInterstitialDismissed(null);
		assertEquals(asList("Click", "Close"), drain());
	}
}
