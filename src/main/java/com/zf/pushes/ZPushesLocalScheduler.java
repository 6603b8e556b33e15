package com.zf.pushes;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * class providing API for working with local pushes - via
 * AlarmManager system service
 * 
 */
public class ZPushesLocalScheduler {

	private Context context;

	/**
	 * creates ZPushesLocalScheduler with given context;
	 * 
	 * @param context
	 *            - used to get access to AlarmManager service
	 */
	public ZPushesLocalScheduler(Context context) {
		this.context = context;
	}

	/**
	 * creates pending intent which launches
	 * {@link LocalPushBroadcastReceiver} through the {@link AlarmManager}
	 * service
	 */
	private PendingIntent createSender(int requestCode, String message,
			boolean sounds) {
		Intent intent = new Intent(context, LocalPushBroadcastReceiver.class);
		if (message != null) {
			intent.putExtra("message", message);
		}
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("isPush", true);
		intent.putExtra("pushType", ZPushes.PushType.Local.ordinal());
		intent.putExtra(ZPushes.SOUNDS_KEY, sounds);
		// Android matches PendingIntents by request code and intent, ignoring extras. That lets
		// cancel() rebuild a matching sender with a null message, and FLAG_UPDATE_CURRENT replaces
		// the extras of an existing one.
		return PendingIntent.getBroadcast(context,
				requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * cancels the scheduled event with given requestCode on AlarmManager
	 * 
	 * @param requestCode
	 *            - identification of scheduled AlarmManager task
	 */
	public void cancel(int requestCode) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = createSender(requestCode, null, false);
		// Only removes the pending alarm; a notification already shown stays until
		// removeAllNotifications or a tap.
		am.cancel(sender);
	}

	public void removeAllNotifications() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification of this app, remote ones included.
		notificationManager.cancelAll();
	}

	/**
	 * schedules push notification delayed by "sec" seconds
	 * 
	 * @param requestCode
	 *            - identification of scheduled AlarmManager task
	 * @param message
	 *            - notification message to display
	 * @param sec
	 *            - notification delay in seconds
	 */
	public void schedule(int requestCode, String message, int sec, boolean sounds) {
		// use calendar for getting delayed time
		Calendar triggerTime = Calendar.getInstance();
		// A zero or negative sec gives a time now or in the past, which makes the alarm fire at
		// once.
		triggerTime.add(Calendar.SECOND, sec);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Scheduling again with the same requestCode replaces the earlier alarm, because the same
		// PendingIntent is reused.
		PendingIntent sender = createSender(requestCode, message, sounds);
		// call AlarmManager service to launch push notification
		am.set(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(),
				sender);
	}
}
