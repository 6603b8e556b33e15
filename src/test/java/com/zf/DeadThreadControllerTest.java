/*
 * Launches the game, takes the default uncaught-exception handler the launch installed and
 * registers two handlers keyed by method names, then lets background threads die to see which
 * handler runs.
 */
package com.zf;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeadThreadControllerTest {
	private final List<String> handled = new ArrayList<String>();

	@After
	public void tearDown() {
		GameLauncher.reset();
	}

	private DeadThreadController.DeadThreadHandler handler(final String name) {
		return new DeadThreadController.DeadThreadHandler() {
			@Override
			public void handle() {
				handled.add(name);
			}
		};
	}

	/**
	 * A separate method so that its name shows up as a frame in the dying thread's stack, matching
	 * the crashInLoader key.
	 */
	static void crashInLoader() {
		throw new IllegalStateException("dead");
	}

	private void dieIn(final boolean loader) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (loader) {
					crashInLoader();
				}
				throw new IllegalStateException("dead elsewhere");
			}
		});
		thread.start();
		// The JVM runs the uncaught-exception handler on the dying thread before that thread ends,
		// so after join the list already holds its effect.
		thread.join();
	}

	@Test
	public void onlyTheHandlerNamedInTheDeadThreadsStackRuns() throws Exception {
		GameLauncher.launch();
		// The view installs the controller for every thread of the process.
		DeadThreadController controller = (DeadThreadController) Thread.getDefaultUncaughtExceptionHandler();
		controller.registerHandler("crashInLoader", handler("loader"));
		controller.registerHandler("NoSuchFrame", handler("other"));

		dieIn(true);
		assertEquals("[loader]", handled.toString());

		dieIn(false);
		assertEquals("[loader]", handled.toString());
	}
}
