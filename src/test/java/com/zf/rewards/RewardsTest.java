/*
 * Checks that a Rewards built with null arguments logs each event under Rewards.TAG while logging
 * is on, and never reports an interstitial as showable.
 */
package com.zf.rewards;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.zf.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
	@Test
	public void eventsAreLoggedAndNoInterstitialIsShown() {
		Rewards rewards = new Rewards(null, null);
		Logger.setEnabled(true);
		// Logging is switched off in finally so a failing call cannot leave it on for other tests.
		try {
			rewards.event("win", true);
			rewards.eventWithValue("level", 3, true);
			rewards.showInterstitial();
		} finally {
			Logger.setEnabled(false);
		}
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Rewards.TAG)) {
			logged.add(item.msg);
		}
		// showInterstitial adds no log line; eventWithValue appends VALUE and the number to the
		// EVENT line.
		assertEquals(asList("EVENT win", "EVENT level VALUE 3"), logged);
		assertFalse(rewards.canShowInterstitial());
	}
}
