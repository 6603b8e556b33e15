/*
 * Tests the full-screen video. playVideo starts ZVideoActivity for result with request code 0. The
 * activity points its video view at the raw resource named after the file without its extension,
 * and mutes playback when asked. It fits the video into the view with its aspect ratio kept, and
 * it finishes on completion, a touch or back. Delivering the result to the game calls
 * nativePlaybackFinished, which the shadow records as "finished" in ZActivityTest.Engine.calls.
 */
package com.zf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.vasilyandev.battlebots.google.R;
import com.zf.battlebots.BattlebotsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZVideoPlayerTest.Finished.class)
public class ZVideoPlayerTest {
	@Implements(ZVideoActivity.class)
	public static class Finished extends ShadowActivity {
		/**
		 * Static native callback, recorded in the same log the other tests read.
		 */
		@Implementation protected static void nativePlaybackFinished() { ZActivityTest.Engine.add("finished"); }
	}

	@After
	public void tearDown() {
		ZActivityTest.Engine.calls.clear();
		GameLauncher.reset();
	}

	/**
	 * Reports only a 1600x900 size. The MediaPlayer shadow still tracks volume on it.
	 */
	private static MediaPlayer video1600x900() {
		return new MediaPlayer() {
			@Override public int getVideoWidth() { return 1600; }
			@Override public int getVideoHeight() { return 900; }
		};
	}

	@Test
	public void playVideoShowsTheRawMovieMutedFittedAndReportsItsEnd() {
		ActivityController<BattlebotsActivity> game = GameLauncher.launch();
		((ZVideoPlayer) GameLauncher.service(game, ZView.VIDEO_PLAYER_KEY)).playVideo("intro.mp4", true);
		ShadowActivity.IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertEquals(ZVideoActivity.class.getName(), started.intent.getComponent().getClassName());

		ZVideoActivity video = Robolectric.buildActivity(ZVideoActivity.class, started.intent).setup().get();
		ZVideoView view = (ZVideoView) video.findViewById(R.id.video_player);
		// "intro.mp4" becomes raw/intro in the app's package.
		assertEquals("android.resource://com.vasilyandev.battlebots.google/raw/intro", shadowOf(view).getVideoURIString());
		MediaPlayer player = video1600x900();
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		// true was passed to playVideo, and the left volume ends at 0.
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
		int square = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY);
		view.measure(square, square);
		// A 1000 by 1000 exact box with 16:9 video gives width 1000 and height 1000 * 900 / 1600 =
		// 562.5, kept as 562.
		assertEquals(Arrays.asList(1000, 562), Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight()));
		shadowOf(view).getOnCompletionListener().onCompletion(player);
		assertTrue(video.isFinishing());

		shadowOf(game.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
		// The native call happens on the GL thread, so the test waits for it before checking the
		// log.
		GameLauncher.awaitGl(GameLauncher.view(game));
		assertEquals(Arrays.asList("finished"), ZActivityTest.Engine.calls);
	}

	@Test
	public void touchOrBackClosesAnUnmutedVideo() {
		// Only the path is given, and the volume set to 1 before onPrepared stays at 1.
		Intent intent = new Intent().putExtra("moviePath", "intro.mp4");
		ZVideoActivity touched = Robolectric.buildActivity(ZVideoActivity.class, intent).setup().get();
		ZVideoView view = (ZVideoView) touched.findViewById(R.id.video_player);
		MediaPlayer player = video1600x900();
		player.setVolume(1f, 1f);
		shadowOf(view).getOnPreparedListener().onPrepared(player);
		assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
		// A single ACTION_DOWN at (1, 1) is enough to close the video.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(touched.isFinishing());

		ZVideoActivity backed = Robolectric.buildActivity(ZVideoActivity.class, intent).setup().get();
		backed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(backed.isFinishing());
	}
}
