package com.zf;

import com.zf.battlebots.BattlebotsActivity;
import com.zf.services.DefaultServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: launches the game's activity as Android does, hands out what its view registered and
 * waits for the GL thread.
 */
public final class GameLauncher {
	private GameLauncher() {}

	public static ActivityController<BattlebotsActivity> launch() {
		// setup() drives create, start, postCreate, resume and visible, as a cold launch would.
		return Robolectric.buildActivity(BattlebotsActivity.class).setup();
	}

	public static ZView view(ActivityController<? extends ZActivity> controller) {
		return controller.get().view;
	}

	@SuppressWarnings("unchecked")
	public static <T> T service(ActivityController<? extends ZActivity> controller, String key) {
		return (T) view(controller).getJNIManager().get(key);
	}

	/** Blocks until every runnable queued on the view's GL thread so far has run. */
	public static void awaitGl(ZView view) {
		// This runnable is queued behind everything already queued, so once it has counted down,
		// the earlier runnables have run.
		final CountDownLatch latch = new CountDownLatch(1);
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				latch.countDown();
			}
		});
		try {
			// The timeout makes a stuck GL thread fail the test instead of hanging it.
			if (!latch.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("GL thread did not run the queue");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The single-instance flag and the registered Preferences are static: clear them so the next
	 * test launches the activity afresh.
	 */
	public static void reset() {
		ZActivity.instanceActive = false;
		DefaultServiceLocator.instance().cleanup();
	}
}
