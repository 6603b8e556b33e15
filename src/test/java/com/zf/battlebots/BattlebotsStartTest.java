/*
 * Launches the game activity under Robolectric and checks what startup wires together. Every
 * listed service key is present in the view's JNI manager. The renderer shares that manager and
 * the activity's assets. One Preferences instance is shared by the service locator and the view,
 * and the bridge's lifecycle wrapper is a PrefsWrapper. The test also checks the window flags, the
 * order of the lifecycle events on the event bus, that no phone listener is set without the
 * permission, and that a second launch finishes at once.
 */
package com.zf.battlebots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.zf.GameLauncher;
import com.zf.PlatformServiceLocator;
import com.zf.Preferences;
import com.zf.ZJNIManager;
import com.zf.ZRenderer;
import com.zf.ZView;
import com.zf.bus.events.ActivityCreateEvent;
import com.zf.events.ResumeEvent;
import com.zf.events.StartEvent;
import com.zf.services.DefaultServiceLocator;

import game.bridge.GameLifecycle;
import game.bridge.PrefsWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: Robolectric hosts the app and launches its launcher activity, as Android
 * would. Run it with: mvn test -Dtest=BattlebotsStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class BattlebotsStartTest {

	/**
	 * Collects the three lifecycle event types in the order they arrive. It is registered only
	 * around the launch, so later events are not counted.
	 */
	public static class Recorder {
		public final List<Object> events = new ArrayList<Object>();

		@Subscribe
		public void on(ActivityCreateEvent e) { events.add(e); }

		@Subscribe
		public void on(StartEvent e) { events.add(e); }

		@Subscribe
		public void on(ResumeEvent e) { events.add(e); }
	}

	@After
	public void tearDown() {
		GameLauncher.reset();
	}

	@Test
	public void launchRegistersEveryServiceWithTheEngine() {
		Recorder recorder = new Recorder();
		// Registered before launch so that the create event, which fires during launch, is caught.
		PlatformServiceLocator.instance().getEventBus().register(recorder);
		ActivityController<BattlebotsActivity> controller = GameLauncher.launch();
		PlatformServiceLocator.instance().getEventBus().unregister(recorder);

		BattlebotsActivity activity = controller.get();
		ZView view = GameLauncher.view(controller);
		assertTrue(view instanceof BattlebotsView);
		ZJNIManager jni = view.getJNIManager();
		String[] keys = { ZView.EVENT_DISPATCHER_KEY, ZView.SOUND_PLAYER_KEY, ZView.VIDEO_PLAYER_KEY,
				ZView.ACTIVITIES_KEY, ZView.SYSTEM_INFO_KEY, ZView.SAVE_MANAGER_KEY, ZView.FACEBOOK_KEY,
				ZView.ANALYTICS_KEY, ZView.FONT_GENERATOR_FACTORY_KEY, ZView.GAME_NETWORK_KEY,
				ZView.REVIEW_REQUEST_KEY, ZView.PUSH_LOCAL_SCHEDULER_KEY, ZView.PUSHES_GCM_KEY };
		// The key is passed as the assertion message, so a failure names the missing service.
		for (String key : keys) {
			assertNotNull(key, jni.get(key));
		}
		ZRenderer renderer = (ZRenderer) jni.get("renderer");
		// Same instance, not merely an equal one: the renderer must talk to the very manager the
		// view holds.
		assertSame(jni, renderer.jniManager);
		assertSame(activity.getAssets(), renderer.assetManager);

		Preferences preferences = DefaultServiceLocator.instance().get(Preferences.class);
		assertNotNull(preferences);
		assertSame(preferences, view.getPreferences());
		assertTrue(GameLifecycle.getWrapper() instanceof PrefsWrapper);

		// The screen must stay on, and the decor view must hide both the status bar and the
		// navigation bar.
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
		assertTrue((ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		assertTrue((ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		// Exactly three events, in the order create, start, resume.
		assertEquals(3, recorder.events.size());
		assertTrue(recorder.events.get(0) instanceof ActivityCreateEvent);
		assertTrue(recorder.events.get(1) instanceof StartEvent);
		assertTrue(recorder.events.get(2) instanceof ResumeEvent);

		// Without READ_PHONE_STATE granted, no call listener.
		assertNull(shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getListener());

		assertFalse(activity.isFinishing());
		// A second launch while the first is running finishes itself at once, and the first stays
		// alive.
		assertTrue(GameLauncher.launch().get().isFinishing());
	}
}
