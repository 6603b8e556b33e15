/*
 * Drives push registration and message delivery through a launched game. register() launches the
 * activity, takes the ZPushesGCM service the view was handed and registers it. AsyncTask work is
 * pinned to one background thread that the helper drains before running the main looper and the GL
 * queue. The Engine shadow records any id passed to ZPushes.pushRegIdReceived in regIds. deliver()
 * walks one message intent through GcmBroadcastReceiver, the started GcmIntentService and its wake
 * lock. Static state in regIds, the Play services status, the registration id and GameLauncher is
 * reset around each test.
 */
package com.zf.pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zf.GameLauncher;
import com.zf.ZView;
import com.zf.battlebots.BattlebotsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Remote pushes: GCM registration (pushesGCM) and a GCM message through the receiver and the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemotePushesTest.Engine.class)
public class RemotePushesTest {

	/**
	 * Synchronized because the shadowed call can run on the background executor while the test
	 * thread reads the list.
	 */
	static final List<String> regIds = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Replaces ZPushes.pushRegIdReceived, so a delivered id is added to regIds and ZPushes's own
	 * code for it does not run.
	 */
	@Implements(ZPushes.class)
	public static class Engine {
		@Implementation
		protected static void pushRegIdReceived(String regId) { regIds.add(regId); }
	}

	private ActivityController<BattlebotsActivity> controller;

	@Before
	public void setUp() {
		// regIds is static, so ids from an earlier test would otherwise leak into this one.
		regIds.clear();
	}

	@After
	public void tearDown() {
		// The status and registration id are static settings that outlive a test; restoring them
		// gives later tests a successful Play services check and no id.
		GooglePlayServicesUtil.setStatus(ConnectionResult.SUCCESS);
		GoogleCloudMessaging.setRegistrationId(null);
		GameLauncher.reset();
	}

	private void register() throws InterruptedException {
		ExecutorService background = Executors.newSingleThreadExecutor();
		// Must come before launch so the registration AsyncTask runs on this single thread, which
		// the next steps can wait on.
		ShadowPausedAsyncTask.overrideExecutor(background);
		controller = GameLauncher.launch();
		ZPushesGCM pushesGCM = GameLauncher.service(controller, ZView.PUSHES_GCM_KEY);
		pushesGCM.register();
		// shutdown followed by awaitTermination waits for the queued background work to finish,
		// and the assert fails the test if that takes over 10 seconds.
		background.shutdown();
		assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
		// Runs what the background task posted to the main thread first; awaitGl then drains the
		// GL queue, so anything the main thread handed on is included.
		shadowOf(Looper.getMainLooper()).idle();
		GameLauncher.awaitGl(GameLauncher.view(controller));
	}

	@Test
	public void registerHandsTheIdToTheEngine() throws InterruptedException {
		GoogleCloudMessaging.setRegistrationId("reg-42");
		register();
		assertEquals("[reg-42]", regIds.toString());
	}

	@Test
	public void registerWithoutServerOrPlayServices() throws InterruptedException {
		register(); // the push server can't be reached: nothing for the engine
		assertEquals("[]", regIds.toString());
		GameLauncher.reset();

		// Second launch after reset: an id is available but Play services reports SERVICE_MISSING,
		// so a dialog is shown and the id never reaches the engine.
		GoogleCloudMessaging.setRegistrationId("reg-42");
		GooglePlayServicesUtil.setStatus(ConnectionResult.SERVICE_MISSING);
		register();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[]", regIds.toString());
	}

	/**
	 * Returns the total number of notifications posted so far, not only this message's, so callers
	 * compare running counts.
	 */
	private int deliver(Intent message) {
		Application app = RuntimeEnvironment.getApplication();
		new GcmBroadcastReceiver().onReceive(app, message);
		// The receiver must start GcmIntentService with the message and hold a wake lock while
		// doing so.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// onHandleIntent is called directly on a set-up service, and the receiver's wake lock must
		// be released by the time it returns.
		Robolectric.setupService(GcmIntentService.class).onHandleIntent(started);
		assertFalse("wake lock released", lock.isHeld());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications().size();
	}

	@Test
	public void gcmMessagePostsNotification() {
		controller = GameLauncher.launch().pause(); // pushes show while the game is not in front
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// A message with an origin extra posts nothing (running count 0), while one with a title
		// and a message posts one (count 1).
		assertEquals(0, deliver(new Intent(receive).putExtra("message", "hi").putExtra("origin", "helpshift")));
		assertEquals(1, deliver(new Intent(receive).putExtra("title", "Battle!").putExtra("message", "Your bot won")));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Battle!", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your bot won", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
