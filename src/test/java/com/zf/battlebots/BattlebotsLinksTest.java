/*
 * Checks how the game activity handles its launch intents. Push extras are copied into ZPushes'
 * static fields and reset by a plain intent. Migration links reach the engine at launch and on new
 * intents. The Migration shadow replaces handleMigrationUrl and records each URL, adding "(ui)"
 * when it runs on a thread whose name does not start with GLThread. Because the expected list has
 * no such suffix, it also shows that delivery happens on the GL thread.
 */
package com.zf.battlebots;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.zf.GameLauncher;
import com.zf.pushes.ZPushes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BattlebotsLinksTest.Migration.class)
public class BattlebotsLinksTest {
	@Implements(BattlebotsActivity.class)
	public static class Migration extends ShadowActivity {
		/**
		 * Synchronized, because the GL thread adds entries while the test thread reads the list.
		 */
		static final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

		@Implementation protected void handleMigrationUrl(String url) {
			urls.add(Thread.currentThread().getName().startsWith("GLThread") ? url : url + "(ui)");
		}
	}

	@After
	public void tearDown() {
		Migration.urls.clear();
		GameLauncher.reset();
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), BattlebotsActivity.class);
	}

	@Test
	public void pushExtrasFillZPushesAndAPlainIntentResetsThem() {
		// The extras map to ZPushes as follows: pushType comes from "pushType", pushId from
		// "requestCode", and the title and message from their own keys.
		Intent push = intent().putExtra("isPush", true).putExtra("pushType", 2).putExtra("requestCode", 7)
				.putExtra("title", "Title").putExtra("message", "Message");
		ActivityController<BattlebotsActivity> game = Robolectric.buildActivity(BattlebotsActivity.class, push).setup();
		assertEquals(Arrays.asList(2, 7, "Title", "Message"),
				Arrays.asList(ZPushes.pushType, ZPushes.pushId, ZPushes.pushTitle, ZPushes.pushMessage));
		// An intent without the push extras resets the fields to 0, -1 and empty strings.
		game.newIntent(intent());
		assertEquals(Arrays.asList(0, -1, "", ""),
				Arrays.asList(ZPushes.pushType, ZPushes.pushId, ZPushes.pushTitle, ZPushes.pushMessage));
	}

	@Test
	public void migrationLinksReachTheEngineColdOrWhileRunning() {
		Intent cold = intent().setData(Uri.parse("bbattlesm://migrate?code=1"));
		ActivityController<BattlebotsActivity> game = Robolectric.buildActivity(BattlebotsActivity.class, cold).setup();
		// An https link on the same path is not handed on. Only the two custom-scheme links
		// appear, in arrival order.
		game.newIntent(intent().setData(Uri.parse("https://example.com/migrate")));
		game.newIntent(intent().setData(Uri.parse("bbattlesm://migrate?code=2")));
		// Waits for GL so that URL handling queued to the engine has run before the list is read.
		GameLauncher.awaitGl(GameLauncher.view(game));
		assertEquals(Arrays.asList("bbattlesm://migrate?code=1", "bbattlesm://migrate?code=2"), Migration.urls);
	}
}
