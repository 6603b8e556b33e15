/*
 * Exercises the sound player in three ways. Effects go through a shadowed SoundPool that logs each
 * call, music plays through a MediaPlayer whose shadow reports 100 ms of media, and playback
 * pauses around suspend/resume and phone calls. setUp grants phone-state permission, launches the
 * game and flushes the call listener's first post. It then loads ids 1 and 2 from beep.wav and id
 * 3 from missing.wav; the tests show that id 1 plays as an effect and id 2 as music. Assertions
 * read Pool.calls, the music player's state through reflection, and the engine calls logged by
 * ZActivityTest.Engine.
 */
package com.zf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ZSoundPlayerTest.Pool.class, ZSoundPlayerTest.Telephony.class, ZActivityTest.Engine.class, ZActivityTest.Battlebots.class })
public class ZSoundPlayerTest {
	/** The mixer: a load gives an id only to a descriptor with sound past the WAV header, each play a new stream. */
	@Implements(SoundPool.class)
	public static class Pool extends ShadowSoundPool {
		/**
		 * Synchronized because the player may reach the pool on another thread while the test
		 * polls the size.
		 */
		static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		private int sounds, streams;

		/**
		 * Sound ids count up from 1, so 0 marks a failed load.
		 */
		@Implementation protected int load(AssetFileDescriptor fd, int priority) { return fd.getLength() > 44 ? ++sounds : 0; }
		/**
		 * Overrides the shadow's own _play. It logs the id, loop and left volume, then returns the
		 * next stream id: 1, 2, and so on.
		 */
		@Override protected int _play(int id, float left, float right, int priority, int loop, float rate) {
			calls.add("play " + id + " loop " + loop + " vol " + left);
			return ++streams;
		}
		@Implementation public void pause(int stream) { calls.add("pause " + stream); }
		@Implementation public void resume(int stream) { calls.add("resume " + stream); }
		@Implementation public void stop(int stream) { calls.add("stop " + stream); }
		@Implementation public void setVolume(int stream, float left, float right) { calls.add("volume " + stream + " " + left); }
	}

	/** As on Android, a new listener's first call is posted to the main looper, not made inside listen(). */
	@Implements(TelephonyManager.class)
	public static class Telephony extends ShadowTelephonyManager {
		@Override protected void initListener(PhoneStateListener listener, int flags) {
			// Posting means setUp's first idle delivers the initial "no call" state, not listen().
			new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
		}
	}

	private ZSoundPlayer sound;
	private ZView view;

	@Before
	public void setUp() {
		// Every media source reports a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		view = GameLauncher.view(GameLauncher.launch());
		shadowOf(Looper.getMainLooper()).idle(); // the call listener's first call: no call
		sound = (ZSoundPlayer) view.getJNIManager().get(ZView.SOUND_PLAYER_KEY);
		sound.load(1, 0, "beep.wav");
		sound.load(2, 1, "beep.wav");
		sound.load(3, 0, "missing.wav");
		GameLauncher.awaitGl(view);
		// Cleared so that engine calls made while loading don't count in the tests.
		ZActivityTest.Engine.calls.clear();
	}

	@After
	public void tearDown() {
		Pool.calls.clear();
		ZActivityTest.Engine.calls.clear();
		GameLauncher.reset();
	}

	// Effects reach the pool asynchronously, so this polls up to 100 times 20 ms (2 s) until
	// Pool.calls holds expectedCalls entries. If the count is never reached, it returns after the
	// 2 s anyway.
	private void play(int id, int loop, float volume, int expectedCalls) throws InterruptedException {
		sound.play(id, loop, volume);
		for (int i = 0; i < 100 && Pool.calls.size() < expectedCalls; i++) Thread.sleep(20);
	}

	private State music() {
		// musicPlayer holds an object whose "player" field is the MediaPlayer. There is no state
		// when musicPlayer is null.
		Object player = ReflectionHelpers.getField(sound, "musicPlayer");
		return player == null ? null : shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "player")).getState();
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void effectsAndMusicPlayLoopSetVolumeAndStop() throws Exception {
		// Id 3 did not load, so no pool call is expected.
		play(3, 0, 1f, 0);
		play(1, 2, 0.5f, 1);
		play(1, 0, 0.5f, 2);
		// Both streams opened for id 1 get the new volume and are stopped once each, as the
		// expected list shows.
		sound.setVolume(1, 0.25f);
		sound.stop(1, 1);
		sound.stopAllEffects();
		assertEquals(Arrays.asList("play 1 loop 2 vol 0.5", "play 1 loop 0 vol 0.5", "volume 1 0.25", "volume 2 0.25",
				"stop 1", "stop 2"), Pool.calls);

		// With 100 ms media and loop 2, the track is still STARTED at 150 ms (second play) and
		// completed by 250 ms.
		sound.play(2, 2, 1f);
		sound.setVolume(2, 0.75f);
		assertEquals(0.75f, sound.getMusicVolume(), 0);
		idle(150);
		assertEquals(State.STARTED, music()); // played again once
		idle(100);
		assertEquals(State.PLAYBACK_COMPLETED, music());
		sound.stopAllSounds();
		assertNull(music());
		// It is still STARTED after 1000 ms, ten durations later.
		sound.play(2, 0, 1f); // endless
		idle(1000);
		assertEquals(State.STARTED, music());
	}

	@Test
	public void suspendAndPhoneCallsPauseAndResumePlayback() throws Exception {
		// Stream 1 loops forever as an effect, while id 2 plays as music.
		play(1, -1, 1f, 1);
		sound.play(2, 0, 1f);
		sound.suspend();
		assertEquals(State.PAUSED, music());
		sound.resume();
		assertEquals(State.STARTED, music());

		ShadowTelephonyManager phone = shadowOf((TelephonyManager) view.activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(State.PAUSED, music());
		// Five calls are never reached, so the helper waits the full 2 s, which shows that no play
		// was logged.
		play(1, 0, 1f, 5); // a call blocks new playback
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.STARTED, music());
		GameLauncher.awaitGl(view);
		// Each interruption pauses and resumes stream 1 once. The engine log shows one pause and
		// one resume in total.
		assertEquals(Arrays.asList("play 1 loop -1 vol 1.0", "pause 1", "resume 1", "pause 1", "resume 1"), Pool.calls);
		assertEquals(Arrays.asList("pause", "resume"), ZActivityTest.Engine.calls);
	}
}
