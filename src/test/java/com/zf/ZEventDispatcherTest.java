/*
 * Fetches the event dispatcher the launched view registered and checks how the engine polls its
 * single pending event.
 */
package com.zf;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZEventDispatcherTest {

	@After
	public void tearDown() {
		GameLauncher.reset();
	}

	@Test
	public void engineReadsTheLatestEventAndClearsItOnlyWhenAsked() {
		ZEventDispatcher dispatcher = GameLauncher.service(GameLauncher.launch(), ZView.EVENT_DISPATCHER_KEY);
		assertEquals(0, dispatcher.getNextEvent(true));

		dispatcher.addEvent(5);
		// An unread event is overwritten, and every instance sees the same one.
		new ZEventDispatcher(null).addEvent(7);
		// Reading with false leaves the event in place; reading with true returns it and resets
		// the slot to 0.
		assertEquals(7, dispatcher.getNextEvent(false));
		assertEquals(7, dispatcher.getNextEvent(true));
		assertEquals(0, dispatcher.getNextEvent(false));
	}
}
