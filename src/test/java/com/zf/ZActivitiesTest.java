/*
 * Launches the game activity under Robolectric and drives the popup, URL, mail, share and device
 * calls of the ZActivities service its view registered. ShadowZActivities stands in for the engine
 * callbacks and writes what the engine is told into the static told list. close idles the main
 * looper and then waits for the GL thread's queue before reading told, so a callback passing
 * through either thread has landed. tearDown clears told and the launcher's static state so each
 * test starts afresh.
 */
package com.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.widget.EditText;

import com.zf.ads.interstitial.ZAdInterstitial;
import com.zf.battlebots.BattlebotsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZActivitiesTest.ShadowZActivities.class)
public class ZActivitiesTest {
	/**
	 * Static so the shadow, a separate object, can write to it; a copy-on-write list because
	 * entries can be added from the GL thread while the test thread reads.
	 */
	static final List<String> told = new CopyOnWriteArrayList<String>();
	/**
	 * What nativeShouldChangeText answers: true lets an edit into the text field, false turns it
	 * away.
	 */
	static volatile boolean allowText;

	/** The engine's side: records what it is told; allowText answers the text filter. */
	@Implements(ZActivities.class)
	public static class ShadowZActivities {
		@Implementation
		protected void systemOKCancelPopupFinished(boolean ok) { told.add("ok " + ok); }

		@Implementation
		protected void systemPopupCanceled() { told.add("canceled"); }

		@Implementation
		protected void systemTextPopupCancelled() { told.add("cancel button"); }

		@Implementation
		protected void systemTextPopupFinished(String text) { told.add("text " + text); }

		@Implementation
		protected boolean nativeShouldChangeText(String current, String text, int begin, int end) {
			// Records the current text, the new text and both range numbers; appending ab to an
			// empty field logs change |ab|0|0.
			told.add("change " + current + "|" + text + "|" + begin + "|" + end);
			return allowText;
		}
	}

	private ActivityController<BattlebotsActivity> controller;
	private ZView view;
	private ZActivities activities;

	@Before
	public void setUp() {
		controller = GameLauncher.launch();
		view = GameLauncher.view(controller);
		activities = GameLauncher.service(controller, ZView.ACTIVITIES_KEY);
		// Drops what the launch itself started (the games sign-in).
		shadowOf(Looper.getMainLooper()).idle();
		// Forgets the intents the launch queued, so each getNextStartedActivity below sees only
		// what the test started.
		shadowOf(controller.get()).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		// told is static and outlives this test instance, so it is emptied here.
		told.clear();
		GameLauncher.reset();
	}

	private AlertDialog latest() {
		// Runs posted main-thread work first, so a dialog shown by that work exists before the
		// most recent one is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Closes the dialog with the button (0: back); returns what the engine was told. */
	private String close(AlertDialog dialog, int button) {
		// Android's dialog button constants are negative, so 0 cannot clash with one and stands
		// for backing out.
		if (button == 0) {
			dialog.cancel();
		} else {
			dialog.getButton(button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Engine callbacks are checked only after both the main looper and the GL queue have
		// drained.
		GameLauncher.awaitGl(view);
		String result = told.toString();
		// Cleared so the next close reports only its own callbacks.
		told.clear();
		return result;
	}

	@Test
	public void popupsReportHowTheyWereClosed() {
		activities.showPopup("Title", "Message");
		// The single button of a plain popup reports ok true; backing out of it reports ok false.
		assertEquals("[ok true]", close(latest(), DialogInterface.BUTTON_NEUTRAL));
		activities.showPopup("Title", "Message");
		assertEquals("[ok false]", close(latest(), 0));

		// Positive maps to ok true, while negative and back both map to ok false.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0 };
		String[] expected = { "[ok true]", "[ok false]", "[ok false]" };
		for (int i = 0; i < buttons.length; i++) {
			activities.showOKCancelPopup("Title", "Sure?", "Yes", "No");
			assertEquals(expected[i], close(latest(), buttons[i]));
		}

		activities.showPopup("One", "1");
		AlertDialog first = latest();
		activities.showOKCancelPopup("Two", "2", "Yes", "No");
		AlertDialog second = latest();
		// Both open dialogs go away, but the check below expects the engine to hear nothing about
		// it.
		activities.hideAllPopups();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.isShowing());
		assertFalse(second.isShowing());
		GameLauncher.awaitGl(view);
		assertEquals("[]", told.toString());

		activities.showAssert("x != y");
		// The assert dialog shows the failed condition as its message.
		assertEquals("x != y", shadowOf(latest()).getMessage().toString());
	}

	private EditText textInput(int type, String ok, String cancel) {
		activities.showTextInputPopup("Name", "your name", "Enter it", type, ok, cancel);
		return (EditText) shadowOf(latest()).getView();
	}

	@Test
	public void textInputPopupAsksTheEngineAboutEachEdit() {
		EditText text = textInput(ZActivities.POPUP_NORMAL, null, "Cancel");
		AlertDialog dialog = latest();
		// A null ok label falls back to Ok.
		assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT, text.getInputType() & InputType.TYPE_MASK_CLASS);
		allowText = true;
		text.append("ab");
		allowText = false;
		// The engine is given the replaced range's start and length.
		text.getText().replace(1, 2, "z");
		// Refused, the replacement of b by z leaves the text as ab.
		assertEquals("ab", text.getText().toString());
		// Trace: the append logs current empty, text ab at 0 with length 0; the replace logs
		// current ab, text z at 1 with length 1; the positive button then hands the engine the
		// final ab.
		assertEquals("[change |ab|0|0, change ab|z|1|1, text ab]",
				close(dialog, DialogInterface.BUTTON_POSITIVE));

		textInput(ZActivities.POPUP_NORMAL, "OK", "Cancel");
		// With a cancel label, its button is reported apart from backing out, which logs canceled
		// instead.
		assertEquals("[cancel button]", close(latest(), DialogInterface.BUTTON_NEGATIVE));
		textInput(ZActivities.POPUP_NORMAL, "OK", null);
		assertEquals("[canceled]", close(latest(), 0));

		textInput(ZActivities.POPUP_UNCANCELABLE, "OK", null);
		// The uncancelable flag makes the dialog ignore back.
		assertFalse(shadowOf(latest()).isCancelable());
		text = textInput(ZActivities.POPUP_PHONE_INPUT, "OK", null);
		assertEquals(InputType.TYPE_CLASS_PHONE, text.getInputType() & InputType.TYPE_MASK_CLASS);
		text = textInput(ZActivities.POPUP_EMAIL_INPUT, "OK", null);
		// Email input keeps the text class and adds the email-address variation, so both masks are
		// compared.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				text.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
	}

	private String open(String url) {
		activities.openUrl(url);
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		// null when openUrl started nothing, otherwise the data URI it asked Android to open.
		return started == null ? null : started.getData().toString();
	}

	private void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		// Lets openUrl find the app installed with the given versionCode.
		shadowOf(controller.get().getPackageManager()).installPackage(info);
	}

	@Test
	public void openUrlPicksTheAppForTheLink() throws Exception {
		// Nothing on the device handles a web link yet.
		assertNull(open("https://example.com/"));

		ShadowPackageManager pm = shadowOf(controller.get().getPackageManager());
		ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
		// A fake browser answering VIEW links on the four schemes, plus a custom game action, so
		// openUrl has somewhere to send each link.
		pm.addActivityIfNotPresent(browser);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		for (String scheme : new String[] { "https", "fb", "twitter", "viber" }) {
			view.addDataScheme(scheme);
		}
		pm.addIntentFilterForActivity(browser, view);
		IntentFilter game = new IntentFilter("com.game.OPEN");
		game.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(browser, game);

		assertEquals("https://example.com/", open("https://example.com/"));
		assertEquals("https://youtu.be/abc", open("https://youtu.be/abc"));
		assertEquals("https://www.facebook.com/bbots", open("https://facebook.com/bbots"));
		install("com.facebook.katana", 3002849);
		assertEquals("fb://page/bbots", open("https://www.facebook.com/bbots"));
		install("com.facebook.katana", 3002850);
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/bbots",
				open("https://www.facebook.com/bbots"));
		install("com.twitter.android", 1);
		// With the Twitter app present, a profile link becomes a twitter user link with the screen
		// name.
		assertEquals("twitter://user?screen_name=bbots", open("https://twitter.com/bbots"));

		activities.openUrl("viber://pa?chatURI=bbots");
		Intent viber = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("viber://pa?chatURI=bbots", viber.getDataString());
		// A custom scheme passes through as is, marked browsable and started in a new task.
		assertTrue(viber.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertTrue((viber.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The host becomes the intent action and each key=value pair of the query a string extra;
		// broken has no '=' and is skipped, leaving two extras.
		activities.openUrl("intent://com.game.OPEN?level=3&mode=duel&broken");
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.game.OPEN", intent.getAction());
		assertEquals("3", intent.getStringExtra("level"));
		assertEquals("duel", intent.getStringExtra("mode"));
		assertEquals(2, intent.getExtras().size());
		// No '?': logged, nothing started, nothing thrown to the engine.
		assertNull(open("intent://com.game.OPEN"));
	}

	private Intent chosen() {
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Mail and share go through a chooser; returns the intent the chooser wraps.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void mailShareAppsAndDeviceServices() {
		BattlebotsActivity activity = controller.get();
		ShadowActivity shadow = shadowOf(activity);
		activities.openMailComposer("team@bbots.test", "Hello");
		Intent mail = chosen();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Decoded because the address in the mailto data may be percent-encoded.
		assertEquals("mailto:team@bbots.test", Uri.decode(mail.getDataString()));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		activities.share("Share", "Subject", "Look", null);
		Intent text = chosen();
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals("text/plain", text.getType());
		assertEquals("Look", text.getStringExtra(Intent.EXTRA_TEXT));
		// Given a picture path, the share switches to image/jpeg and attaches the file as a stream
		// Uri ending in that path.
		activities.share("Share", "Subject", "Look", "/pics/shot.jpg");
		Intent image = chosen();
		assertEquals("image/jpeg", image.getType());
		assertTrue(((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/pics/shot.jpg"));

		String self = activity.getPackageName();
		// false for a package that is not installed; for the game's own package it starts the
		// game's activity.
		assertFalse(activities.launchApp("com.not.installed"));
		assertTrue(activities.launchApp(self));
		assertEquals(BattlebotsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activities.start(ZVideoActivity.class);
		assertEquals(ZVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// Under this setup the game's own package reports versionCode 1.
		assertEquals(1, activities.getPackageVersion(self));
		assertTrue(activities.isRunning(self));
		assertFalse(activities.isRunning("com.not.installed"));

		activities.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		activities.enableVibrator();
		// enableVibrator starts the device vibrator and disableVibrator stops it.
		assertTrue(shadowOf(vibrator).isVibrating());
		activities.disableVibrator();
		assertFalse(shadowOf(vibrator).isVibrating());

		assertTrue(ZAdInterstitial.isAdEnabled(activities));
		// The flag set through the service is read back through the activity, so both reach the
		// same stored setting.
		ZAdInterstitial.disableAds(activities);
		assertFalse(ZAdInterstitial.isAdEnabled(activity));
		ZAdInterstitial.enableAds(activities);
		assertTrue(ZAdInterstitial.isAdEnabled(activity));

		activities.exit();
		assertTrue(activity.isFinishing());
	}
}
