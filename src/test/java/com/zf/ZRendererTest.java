/*
 * Reuses ZActivityTest's engine shadows to check that touches and accelerometer readings reach the
 * engine only when the renderer draws a frame, and that setFps slows frames below 60. The tests
 * call onDrawFrame on the test thread, so every logged engine call carries (ui).
 */
package com.zf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.Surface;

import com.zf.battlebots.BattlebotsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Instant;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ZActivityTest.Engine.class, ZActivityTest.Battlebots.class })
public class ZRendererTest {
	@After
	public void tearDown() {
		ZActivityTest.Engine.calls.clear();
		GameLauncher.reset();
	}

	private static MotionEvent event(int action, float... idXY) {
		// idXY holds one triple per pointer, its id then x then y; trailing values short of a
		// triple are ignored.
		int n = idXY.length / 3;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = (int) idXY[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = idXY[3 * i + 1];
			coords[i].y = idXY[3 * i + 2];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesAndTiltReachTheEngineAtTheNextFrame() {
		ZView view = GameLauncher.view(GameLauncher.launch());
		ZRenderer renderer = view.renderer;
		// The first logged call is nativeViewCreated, given the view's own JNI manager and a
		// non-null asset manager.
		String created = "created " + System.identityHashCode(view.getJNIManager()) + " true(ui)";
		// Pointer index 1 in the action bits makes the second pointer the one going down or up.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		MotionEvent[] events = {
				event(MotionEvent.ACTION_MOVE, 0, 5, 5), // no finger down yet: dropped
				event(MotionEvent.ACTION_DOWN, 0, 10, 20),
				event(MotionEvent.ACTION_MOVE, 0, 11, 21),
				event(MotionEvent.ACTION_MOVE, 0, 12, 22),
				event(second, 0, 12, 22, 3, 30, 40),
				event(secondUp, 0, 12, 22, 3, 31, 41),
				event(MotionEvent.ACTION_UP, 0, 13, 23),
				event(MotionEvent.ACTION_UP, 0, 14, 24), // already up: dropped
				event(MotionEvent.ACTION_DOWN, 1, 50, 60) };
		for (MotionEvent e : events) {
			assertTrue(view.onTouchEvent(e));
		}
		shadowOf(view.activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		((ZActivity) view.activity).onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 3 }).build());
		// Nothing is passed on until a frame is drawn.
		assertTrue(ZActivityTest.Engine.calls.isEmpty());
		renderer.onDrawFrame(null);
		view.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 1, 51, 61));
		renderer.onDrawFrame(null);
		// At each frame, pending touches go out as type 0 down, 1 move, 2 up and 3 cancel, only
		// the last of the two moves is sent, and the latest tilt is sent again; with rotation 90,
		// the reading 1, 2, 3 arrives as -2, -1, 3.
		assertEquals(Arrays.asList(created, "10,20 id0 t0(ui)", "12,22 id0 t1(ui)", "13,23 id0 t2(ui)",
				"50,60 id1 t0(ui)", "30,40 id3 t0(ui)", "31,41 id3 t2(ui)", "acc -2.0 -1.0 3.0(ui)",
				"51,61 id1 t3(ui)", "acc -2.0 -1.0 3.0(ui)"), ZActivityTest.Engine.calls);
	}

	@Test
	public void accelerometerReachesTheEngineOnlyWhileResumed() {
		ActivityController<BattlebotsActivity> c = GameLauncher.launch();
		ZRenderer renderer = GameLauncher.view(c).renderer;
		ShadowSensorManager sensors = shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 1, 2, 3 }).build());
		c.pause();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 4, 5, 6 }).build());
		renderer.onDrawFrame(null);
		// At rotation 0, the reading 1, 2, 3 sent while resumed arrives as 1, -2, 3.
		assertTrue(ZActivityTest.Engine.calls.toString(), ZActivityTest.Engine.calls.contains("acc 1.0 -2.0 3.0(ui)"));
	}

	@Test
	public void setFpsThrottlesFramesBelowSixty() {
		ZRenderer renderer = GameLauncher.view(GameLauncher.launch()).renderer;
		try {
			renderer.setFps(5);
			Instant start = Instant.now();
			renderer.onDrawFrame(null);
			// At 5 fps one frame is 200 ms, so the draw must take close to that; 190 leaves some
			// slack.
			assertTrue(Instant.now().toEpochMilli() - start.toEpochMilli() >= 190);
			renderer.setFps(60);
			start = Instant.now();
			renderer.onDrawFrame(null);
			assertTrue(Instant.now().toEpochMilli() - start.toEpochMilli() < 190); // 60 and above: not throttled
		} finally {
			// Puts the rate back at 60 or above even when an assertion fails.
			renderer.setFps(62);
		}
	}
}
