/*
 * Checks local pushes from scheduling through display and back into the game.
 * ZPushesLocalScheduler sets an RTC_WAKEUP alarm whose intent targets LocalPushBroadcastReceiver.
 * That receiver posts a notification only while the game is paused, and its content intent reopens
 * BattlebotsActivity, which copies the push into ZPushes's static fields. ZPushes.sendNotification
 * builds a notification directly from a Bundle of extras.
 */
package com.zf.pushes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vasilyandev.battlebots.google.R;
import com.zf.GameLauncher;
import com.zf.ZView;
import com.zf.battlebots.BattlebotsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ZPushesLocalSchedulerTest {
	/**
	 * Each test gets a fresh instance, so the notification shadow starts out empty.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@After
	public void tearDown() {
		GameLauncher.reset();
	}

	@Test
	public void scheduledPushIsShownOnlyWhileTheGameIsPausedAndOpensIt() {
		ActivityController<BattlebotsActivity> game = GameLauncher.launch();
		ZPushesLocalScheduler scheduler = GameLauncher.service(game, ZView.PUSH_LOCAL_SCHEDULER_KEY);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long now = Calendar.getInstance().getTimeInMillis();
		// Id 5, a 60 second delay and sounds off; the alarm is expected at now + 60 * 1000 = now +
		// 60000 ms, with 2000 ms allowed for the time that passes between reading now and the
		// call.
		scheduler.schedule(5, "Your bot is ready", 60, false);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 2000);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalPushBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
		// The fallback here is true, so this passes only if the scheduler stored the sounds flag
		// as false.
		assertFalse(fired.getBooleanExtra(ZPushes.SOUNDS_KEY, true));

		new LocalPushBroadcastReceiver().onReceive(app, fired); // resumed: dropped
		assertEquals(0, notifications.size());
		game.pause();
		new LocalPushBroadcastReceiver().onReceive(app, fired);
		// The notification is posted under id 1 rather than the scheduled id 5, and with sounds
		// off only the lights default is set.
		Notification shown = notifications.getNotification(1);
		assertEquals("Battlebots", shadowOf(shown).getContentTitle().toString());
		assertEquals("Your bot is ready", shadowOf(shown).getContentText().toString());
		assertEquals(R.drawable.icon_notif, shown.getSmallIcon().getResId());
		assertEquals(Notification.DEFAULT_LIGHTS, shown.defaults);

		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(BattlebotsActivity.class.getName(), open.getComponent().getClassName());
		// Delivering the content intent to the running activity fills pushType, pushId, pushTitle
		// and pushMessage from it.
		game.newIntent(open);
		assertEquals(ZPushes.PushType.Local.ordinal(), ZPushes.pushType);
		assertEquals(5, ZPushes.pushId);
		assertEquals("Battlebots", ZPushes.pushTitle);
		assertEquals("Your bot is ready", ZPushes.pushMessage);

		// cancel(5) removes the alarm set by schedule(5, ...), and removeAllNotifications clears
		// what the receiver posted.
		scheduler.cancel(5);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		scheduler.removeAllNotifications();
		assertEquals(0, notifications.size());
	}

	@Test
	public void bundleRulesForTitleTextCodeAndId() {
		new ZPushes().zOnPause(); // the game is not in front
		Bundle extras = new Bundle();
		// TITLE and Content give the title and text, p a code and uniqueID the notification id;
		// the same Bundle is reused with only p and uniqueID changed.
		extras.putString("TITLE", "Hi");
		extras.putString("payload", "");
		extras.putString("Content", "Body");
		extras.putString("p", "abcdef");
		extras.putInt("uniqueID", 9);
		ZPushes.sendNotification(app, extras);
		// The six-character code abcdef is kept, while the five-character abcde comes out as an
		// empty string.
		extras.putString("p", "abcde");
		extras.putInt("uniqueID", 10);
		ZPushes.sendNotification(app, extras);
		Notification first = notifications.getNotification(9);
		assertEquals("Hi", shadowOf(first).getContentTitle().toString());
		assertEquals("Body", shadowOf(first).getContentText().toString());
		// Sounds were not turned off here, so both the sound and lights defaults are set.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, first.defaults);
		assertEquals("abcdef", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("p"));
		Intent second = shadowOf(notifications.getNotification(10).contentIntent).getSavedIntent();
		assertEquals("", second.getStringExtra("p"));
		// Bundle pushes are marked Remote in the open intent, whereas scheduler pushes are marked
		// Local.
		assertEquals(ZPushes.PushType.Remote.ordinal(), second.getIntExtra("pushType", -1));
	}
}
