/*
 * Runs the game activity under Robolectric with the renderer's native methods replaced by the
 * Engine shadow, which logs each call and tags calls made off the GL thread with (ui). Bus listens
 * both as a view lifecycle listener and as an event bus subscriber, so tests can compare what the
 * engine, the listeners and the bus each saw for lifecycle changes, keys, destroy and saved state.
 * launch waits out the GL thread's startup work and clears the log, so each test sees only its own
 * calls.
 */
package com.zf;

import static org.junit.Assert.*;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zf.battlebots.BattlebotsActivity;
import com.zf.battlebots.BattlebotsRenderer;
import com.zf.events.*;
import com.zf.pushes.ZPushes;
import com.zf.services.DefaultServiceLocator;

import game.bridge.GameLifecycle;
import game.bridge.PrefsWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ZActivityTest.Engine.class, ZActivityTest.Battlebots.class })
public class ZActivityTest {
	/** The engine's renderer calls; a call made off the GL thread is marked "(ui)". */
	@Implements(ZRenderer.class)
	public static class Engine {
		/**
		 * Written from the GL thread and from the test thread, hence the synchronized list.
		 */
		public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * What nativeBackPressed answers; false means the engine leaves back to the activity.
		 */
		static boolean takesBack;

		public static void add(String call) {
			// A call made on a thread whose name starts with GLThread is logged bare; any other
			// gets (ui).
			calls.add(Thread.currentThread().getName().startsWith("GLThread") ? call : call + "(ui)");
		}

		@Implementation protected void nativeOnPause() { add("pause"); }
		@Implementation protected void nativeOnResume() { add("resume"); }
		@Implementation protected void nativeOnDestroy() { add("destroy"); }
		@Implementation protected boolean nativeMenuPressed() { add("menu"); return true; }
		@Implementation protected boolean nativeBackPressed() { add("back"); return takesBack; }
		@Implementation protected void nativeSaveState(Bundle b) { add("save"); b.putInt("level", 3); }
		@Implementation protected void nativeRestoreState(Bundle b) { add("restore " + b.getInt("level")); }
		@Implementation protected void nativeViewCreated(ZJNIManager jni, AssetManager assets) {
			// The identity hash lets a test match the JNI manager passed here against the view's
			// own.
			add("created " + System.identityHashCode(jni) + " " + (assets != null));
		}
		@Implementation protected void nativePassTouch(float x, float y, int id, int type) {
			// Coordinates are cut to ints: a finger at 10.0, 20.0 with id 0 and type 0 logs 10,20
			// id0 t0.
			add((int) x + "," + (int) y + " id" + id + " t" + type);
		}
		@Implementation protected void nativePassAccelerometer(float x, float y, float z) { add("acc " + x + " " + y + " " + z); }
	}

	/** Shadows the subclass too, so its instances get the engine shadow whatever ran before. */
	@Implements(BattlebotsRenderer.class)
	public static class Battlebots extends Engine {
	}

	// Left uninstrumented so Robolectric does not rewrite it; every permission passes except exit,
	// which throws with the code in the message, as in exit 0.
	@DoNotInstrument
	static class NoExit extends SecurityManager {
		@Override public void checkPermission(Permission p) {}
		@Override public void checkExit(int code) { throw new SecurityException("exit " + code); }
	}

	public static class Bus implements LifecycleListener {
		public final List<String> seen = new ArrayList<String>();
		@Subscribe public void on(PauseEvent e) { seen.add("Pause"); }
		@Subscribe public void on(ResumeEvent e) { seen.add("Resume"); }
		@Subscribe public void on(StartEvent e) { seen.add("Start"); }
		@Subscribe public void on(StopEvent e) { seen.add("Stop"); }
		@Subscribe public void on(ActivityResultEvent e) { seen.add("Result " + e.requestCode); }
		public void zOnResume() { seen.add("zOnResume"); }
		public void zOnPause() { seen.add("zOnPause"); }
		public void zOnDestroy() { seen.add("zOnDestroy"); }
	}

	private final Bus bus = new Bus();

	@After
	public void tearDown() {
		// The event bus is process-wide and outlives this test, so the bus must be unregistered.
		PlatformServiceLocator.instance().getEventBus().unregister(bus);
		Engine.calls.clear();
		GameLauncher.reset();
	}

	private ZView launch(ActivityController<BattlebotsActivity> c) {
		ZView view = GameLauncher.view(c);
		view.lifecycleListeners.add(bus);
		PlatformServiceLocator.instance().getEventBus().register(bus);
		// Waits for work queued during startup, then clears the log so only the test's own calls
		// remain.
		GameLauncher.awaitGl(view);
		Engine.calls.clear();
		return view;
	}

	private static boolean appRunning() {
		// Reads the private static running flag by reflection.
		return ReflectionHelpers.getStaticField(ZPushes.class, "appIsRunning");
	}

	@Test
	public void lifecycleReachesEngineListenersAndBus() {
		ActivityController<BattlebotsActivity> c = GameLauncher.launch();
		ZView view = launch(c);
		c.windowFocusChanged(true);
		c.pause();
		assertFalse(appRunning());
		c.windowFocusChanged(false);
		c.windowFocusChanged(true); // focus while paused does not resume the engine
		c.stop().start().resume();
		assertTrue(appRunning());
		c.get().onActivityResult(4, 0, null);
		GameLauncher.awaitGl(view);
		// Trace: gaining focus resumes the engine, pause pauses it, focus while paused adds
		// nothing, and the final resume resumes it; the bus sees zOnPause before PauseEvent and
		// zOnResume before ResumeEvent, and request code 4 as Result 4.
		assertEquals(Arrays.asList("resume", "pause", "resume"), Engine.calls);
		assertEquals(Arrays.asList("zOnPause", "Pause", "Stop", "Start", "zOnResume", "Resume", "Result 4"), bus.seen);
	}

	@Test
	public void destroyTearsDownFlushesSavesAndExits() throws Exception {
		DefaultServiceLocator.instance().cleanup(); // a fresh process registers its own Preferences
		ActivityController<BattlebotsActivity> c = GameLauncher.launch();
		launch(c);
		// Not committed: only the flush on destroy puts it on disk.
		((PrefsWrapper) GameLifecycle.getWrapper()).setInt("level", 7, false);
		File prefs = new File(c.get().getDataDir(), "shared_prefs/battlebots.xml");
		c.pause().stop();
		Integer status = null;
		// Turns the exit during destroy into an exception instead of ending the test JVM.
		System.setSecurityManager(new NoExit());
		try {
			c.destroy();
		} catch (Throwable t) {
			// The exception may come wrapped, so the cause chain is searched; substring(5) drops
			// exit and the space, leaving the status.
			for (; t != null; t = t.getCause()) {
				if (t instanceof SecurityException) status = Integer.valueOf(t.getMessage().substring(5));
			}
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), status);
		assertEquals(Arrays.asList("destroy"), Engine.calls);
		assertTrue(bus.seen.contains("zOnDestroy"));
		// Destroy also drops the prefs wrapper and writes the uncommitted level 7 to
		// battlebots.xml.
		assertNull(GameLifecycle.getWrapper());
		assertTrue(new String(Files.readAllBytes(prefs.toPath()), "UTF-8").contains("<int name=\"level\" value=\"7\" />"));
	}

	@Test
	public void keysReachTheEngineAndUnclaimedBackFinishes() {
		ActivityController<BattlebotsActivity> c = GameLauncher.launch();
		ZView view = launch(c);
		ZActivity a = c.get();
		for (int key : new int[] { KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK }) {
			Engine.takesBack = true;
			assertTrue(a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			assertTrue(a.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key)));
			GameLauncher.awaitGl(view);
		}
		// Search is claimed but reaches no engine call; menu and back each reach it once.
		assertEquals(Arrays.asList("menu", "back"), Engine.calls);
		assertFalse(a.isFinishing());
		Engine.takesBack = false;
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		GameLauncher.awaitGl(view);
		// Unclaimed by the engine, back finishes the activity.
		assertTrue(a.isFinishing());
	}

	@Test
	public void savedStateGoesThroughTheEngine() {
		ActivityController<BattlebotsActivity> c = GameLauncher.launch();
		launch(c);
		Bundle saved = new Bundle();
		c.saveInstanceState(saved);
		assertEquals(3, saved.getInt("level"));
		c.get().onRestoreInstanceState(new Bundle());
		c.get().onRestoreInstanceState(saved);
		// Saving and restoring run on the UI thread; an empty bundle brings no restore call, so
		// only restore 3 shows.
		assertEquals(Arrays.asList("save(ui)", "restore 3(ui)"), Engine.calls);
	}
}
