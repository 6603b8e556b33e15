/*
 * Checks the audio focus manager's state machine against Robolectric's audio manager shadow. The
 * shadow replaces the native state callback and records each report as a handle and a state name.
 * The single test does the following in order: requests focus with a short retry period; feeds
 * focus changes to the listener the manager registered; holds a lasting loss until other music
 * stops; retries a refused request until focus is abandoned; and finally checks that an
 * activity-destroy event takes the manager off the event bus.
 */
package com.zf.audiofocus.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.zf.GameLauncher;
import com.zf.PlatformServiceLocator;
import com.zf.ZView;
import com.zf.audiofocus.google.AudioFocusManager.FocusState;
import com.zf.events.ActivityDestroyEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioFocusManagerTest.ShadowAudioFocusManager.class)
public class AudioFocusManagerTest {
	/**
	 * Thread-safe, because reports can be added off the test thread while told() reads and clears
	 * the list.
	 */
	static final List<String> told = new CopyOnWriteArrayList<String>();

	@Implements(AudioFocusManager.class)
	public static class ShadowAudioFocusManager {
		@Implementation
		protected void onStateChanged(long handle, int state) {
			// The int is turned back into a name by its position among FocusState's values, so it
			// has to follow the enum's declaration order.
			told.add(handle + " " + FocusState.values()[state]);
		}
	}

	private ZView view;

	@After
	public void tearDown() {
		told.clear();
		GameLauncher.reset();
	}

	/**
	 * Polls every 5 ms for up to 5 seconds, then asserts, so a timeout fails and shows the state
	 * actually reached.
	 */
	private static void await(AudioFocusManager focus, FocusState state) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (focus.getState() != state && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		assertEquals(state, focus.getState());
	}

	/**
	 * Waits for the GL thread first, so that reports queued there are included before the list is
	 * read and cleared.
	 */
	private String told() {
		GameLauncher.awaitGl(view);
		String result = told.toString();
		told.clear();
		return result;
	}

	@Test
	public void focusMovesThroughItsStatesAndTellsTheEngine() throws Exception {
		view = GameLauncher.view(GameLauncher.launch());
		ShadowAudioManager audio = shadowOf((AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE));
		AudioFocusManager focus = new AudioFocusManager(42);
		// A 20 ms retry period lets several retries happen within the 100 ms sleeps below.
		focus.setRequestingPeriod(20);
		focus.keepRequestFocus();
		await(focus, FocusState.HAS_FOCUS);
		assertEquals("[42 REQUESTING_FOCUS, 42 HAS_FOCUS]", told());

		// The listener from the manager's request. The same object must come back when focus is
		// abandoned.
		AudioManager.OnAudioFocusChangeListener listener = audio.getLastAudioFocusRequest().listener;
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals("[42 NO_FOCUS_TRANSIENT, 42 NO_FOCUS_TRANSIENT_CAN_DUCK, 42 HAS_FOCUS]", told());

		// After a lasting loss it asks again, once other music has stopped.
		audio.setIsMusicActive(true);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		// The sleep covers several retry periods. While other music plays, the state must stay at
		// REQUESTING_FOCUS.
		Thread.sleep(100);
		assertEquals(FocusState.REQUESTING_FOCUS, focus.getState());
		audio.setIsMusicActive(false);
		await(focus, FocusState.HAS_FOCUS);
		focus.abandonFocus();
		assertSame(listener, audio.getLastAbandonedAudioFocusListener());
		assertEquals("[42 REQUESTING_FOCUS, 42 HAS_FOCUS, 42 NO_FOCUS]", told());

		// A refused request is retried until abandoned.
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		// The refused request is retried until abandoned. The report list then shows no HAS_FOCUS,
		// even after the response is switched to granted, so abandoning stops the retries.
		focus.keepRequestFocus();
		Thread.sleep(100);
		focus.abandonFocus();
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		Thread.sleep(100);
		assertEquals("[42 REQUESTING_FOCUS, 42 NO_FOCUS]", told());

		EventBus bus = PlatformServiceLocator.instance().getEventBus();
		// The destroy event must unregister the manager. Otherwise the register call below throws.
		bus.post(new ActivityDestroyEvent());
		// Registering again throws if the manager were still on the bus.
		bus.register(focus);
		bus.unregister(focus);
	}
}
