/*
 * Checks that banner results reach the engine with their source's ordinal, but only once a view is
 * set. The shadows replace AdBanner's static native callbacks and ZAbstractAdBanner's listener
 * callback with entries in calls. Banner is a minimal AdBanner that is never loaded.
 */
package com.zf.ads.banner;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.zf.GameLauncher;
import com.zf.ads.banner.AdBanner.AdSource;
import com.zf.ZView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdBannerTest.ShadowAdBanner.class, AdBannerTest.ShadowZAbstractAdBanner.class})
public class AdBannerTest {
	static final List<String> calls = new CopyOnWriteArrayList<>();

	@Implements(AdBanner.class)
	public static class ShadowAdBanner {
		@Implementation protected static void nativeBannerLoaded(int source) { calls.add("loaded " + source); }
		@Implementation protected static void nativeBannerFailed(int source) { calls.add("failed " + source); }
	}

	@Implements(ZAbstractAdBanner.class)
	public static class ShadowZAbstractAdBanner {
		@Implementation protected void nativeBannerLoaded() { calls.add("listener"); }
	}

	static class Banner extends AdBanner {
		Banner(AdSource source) {
			super(null, source);
		}

		@Override public boolean isLoaded() { return false; }
		@Override public void load() {}
	}

	@After
	public void tearDown() {
		GameLauncher.reset();
	}

	@Test
	public void sourcesAndResultsReachEngineWithOrdinal() {
		calls.clear();
		// Codes 0 to 3 map to the values in declaration order, and code 4 falls back to UNDEFINED.
		assertEquals(asList(AdSource.values()), asList(AdSource.fromCode(0),
				AdSource.fromCode(1), AdSource.fromCode(2), AdSource.fromCode(3)));
		assertEquals(AdSource.UNDEFINED, AdSource.fromCode(4));
		Banner banner = new Banner(AdSource.NETWORK);
		// No view is set yet, so this report reaches nothing; only one "loaded" appears in the
		// log.
		banner.notifyLoaded();
		ZView view = GameLauncher.view(GameLauncher.launch());
		banner.setView(view);
		banner.notifyLoaded();
		Banner failing = new Banner(AdSource.NATIVE);
		failing.setView(view);
		failing.notifyFailed();
		// The engine calls run on the GL thread, so the test waits for them first. This keeps the
		// listener entry last.
		GameLauncher.awaitGl(view);
		new ZAbstractAdBanner().bannerLoaded();
		// NETWORK arrives as 3 and NATIVE as 2.
		assertEquals(asList("loaded 3", "failed 2", "listener"), calls);
	}
}
