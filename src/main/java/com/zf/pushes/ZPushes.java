/*
 * Builds and posts a status-bar notification from a Bundle of push extras, both for local alarms
 * and for remote GCM messages, unless the app is currently resumed. The static appIsRunning flag
 * is shared by every instance: the lifecycle callbacks write it and sendNotification reads it
 * before doing anything. Title, text and code are found by scanning the Bundle keys
 * case-insensitively. They are copied, with request code, push type and sound flag, into the app's
 * launch intent, which is wrapped in a PendingIntent so tapping the notification reopens the app
 * with those values.
 */
package com.zf.pushes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.vasilyandev.battlebots.google.R;
import com.zf.LifecycleListener;
import com.zf.util.Logger;

/**
 * static class handling notifications - local or remote through internal
 * "LocalPushBroadcastReceiver" or "GcmIntentService"
 * <p>
 * displays notifications in the notification bar
 * 
 */
public class ZPushes implements LifecycleListener {
	private static final String TAG = "ZPushes";

	/**
	 * A "p" value is kept as the code only if it is strictly longer than this, so a 6-character
	 * value is passed on while a 5-character one yields "".
	 */
	private static final Integer pCodeLength = 5;

	/**
	 * Static, so a resume on any ZPushes instance suppresses notifications for every caller of
	 * sendNotification.
	 */
	private static boolean appIsRunning = false;

	public static final String SOUNDS_KEY = "playSounds";

	/**
	 * types of push possible
	 */
	public enum PushType {
		None, Local, Remote;
	}

	/**
	 * Stores a PushType ordinal rather than the enum: None is 0, Local 1, Remote 2.
	 */
	public static int pushType = PushType.None.ordinal();
	public static int pushId = 0;
	public static String pushTitle = "";
	public static String pushMessage = "";
	
	/**
	 * native callback to inform GL thread of registration push RegistrationID
	 */
	public native static void pushRegIdReceived(String regId);

	/**
	 * native callback to inform GL thread of push by remote notification
	 * 
	 * @param sound
	 *            - should game play sound as reaction
	 */
	public native static void remoteNotificationReceived(boolean sound);

	public static void sendNotification(Context context, Bundle extras) {
		// While resumed, nothing is posted and the extras are dropped, not queued.
		if (appIsRunning) // if application is running - ignore pushes
			return;

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long whenTime = System.currentTimeMillis();

		CharSequence contentTitle = getMessageTitle(extras);
		// A missing or empty title falls back to the application label.
		if (contentTitle == null || contentTitle.length() == 0)
			contentTitle = getApplicationName(context);

		CharSequence contentText = getMessageText(extras);

		Intent notificationIntent = ZPushes.getLaunchIntent(context);
		// "p" receives the filtered code, or "" when no qualifying key exists.
		notificationIntent.putExtra("p", getCode(extras));
		notificationIntent.putExtra("requestCode",
				extras.getInt("requestCode", -1));
		// Remote is the default because GCM bundles carry no "pushType", whereas local alarms set
		// it to Local explicitly.
		notificationIntent.putExtra("pushType",
				extras.getInt("pushType", PushType.Remote.ordinal()));
		notificationIntent.putExtra("isPush",
				extras.getBoolean("isPush", true));
		notificationIntent.putExtra("title", contentTitle);
		notificationIntent.putExtra("message", contentText);
		// The same id serves as the PendingIntent request code and the notification id. Without
		// "uniqueID" every push gets 1, so each one replaces the previous notification, and
		// FLAG_UPDATE_CURRENT overwrites the extras of the existing PendingIntent.
		int notificationId = getUniqueId(extras);
		// creates pending intent - that launches application when notification
		// tapped
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notificationId, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// preparing Notification.Build & setting parameters
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context.getApplicationContext())
				.setSmallIcon(R.drawable.icon_notif)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.icon))
				.setContentIntent(contentIntent).setContentText(contentText)
				.setTicker(contentText).setContentTitle(contentTitle)
				.setWhen(whenTime).setAutoCancel(true);

		// Lights are always on. Sound is added only when shouldPlaySounds allows it.
		mBuilder.setDefaults(ZPushes.shouldPlaySounds(extras)
				? Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS
				: Notification.DEFAULT_LIGHTS);
		// sending notification
		mNotificationManager.notify(notificationId, mBuilder.build());
	}

	private static String getApplicationName(Context context) {

		final PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInformation = null;

		try {
			applicationInformation = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}

		// If the package lookup throws NameNotFoundException, applicationInformation stays null
		// and "(unknown)" is returned.
		final CharSequence applicationName = (applicationInformation != null) ? packageManager
				.getApplicationLabel(applicationInformation) : "(unknown)";

		return (String) applicationName;
	}

	private static Intent getLaunchIntent(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
	}

	private static int getUniqueId(Bundle extras) {
		if (extras.containsKey("uniqueID"))
			return extras.getInt("uniqueID");
		else {
			// Default id when the extras give none.
			return 1;
		}
	}

	/**
	 * Returns the first non-empty value under any key equal to "title" ignoring case, e.g. "Title"
	 * or "TITLE". It returns "" when there is none or when extras is null, since the
	 * NullPointerException is caught.
	 */
	private static CharSequence getMessageTitle(Bundle extras) {
		try {
			for (String key : extras.keySet()) {
				if (key.compareToIgnoreCase("title") == 0) {
					String message = extras.getString(key);

					if (message != null && message.length() > 0) {
						return message;
					}
				}
			}
		} catch (java.lang.NullPointerException e) {
		}
		return "";
	}

	private static CharSequence getMessageText(Bundle extras) {

		String message;
		try {
			// Keys are visited in keySet order, so when several of payload/message/content are
			// present, whichever is met first wins. Payload must be non-empty to be taken, but
			// message and content may be returned as empty strings.
			for (String key : extras.keySet()) {
				if (key.compareToIgnoreCase("payload") == 0) {
					message = extras.getString(key);
					if (message != null && message.length() > 0) {
						Logger.debug("ZPushes", String.format(
								"onMessage: %s = %s", key, message));
						return message;
					}
				}
				if (key.compareToIgnoreCase("message") == 0) {
					message = extras.getString(key);
					if (message != null) {
						return message;
					}
				}
				if (key.compareToIgnoreCase("content") == 0) {
					message = extras.getString(key);
					if (message != null)
						return message;
				}
			}
		} catch (java.lang.NullPointerException e) {
			message = "";
		}
		return "";
	}

	private static CharSequence getCode(Bundle extras) {
		String code = "";
		try {
			for (String key : extras.keySet()) {
				if (key.compareToIgnoreCase("p") == 0) {
					// A null value here throws NullPointerException, which resets code to "" even
					// if an earlier key had matched. Otherwise the last qualifying key overwrites
					// earlier ones.
					if (extras.getString(key).length() > pCodeLength)
						code = extras.getString(key);
				}
			}
		} catch (java.lang.NullPointerException e) {
			code = "";
		}
		return code;
	}

	private static boolean shouldPlaySounds(Bundle extras) {
		// Sound is on by default: a missing key, or any exception, including a null extras, leaves
		// it true.
		boolean sounds = true;
		try {
			if (extras.keySet().contains(SOUNDS_KEY)) {
				sounds = extras.getBoolean(SOUNDS_KEY);
			}
		} catch (Exception e) {
		}
		return sounds;
	}

	/**
	 * whenever application is onResume - pushes are not shown in
	 * notificationBar
	 */
	@Override
	public void zOnResume() {
		appIsRunning = true;
	}

	/**
	 * whenever application is onPause - pushes should be displayed via
	 * notificationBar
	 */
	@Override
	public void zOnPause() {
		// Pause and destroy both clear the flag, so notifications are shown again after either.
		appIsRunning = false;
	}

	/**
	 * whenever application is onDestroy - mark application not running
	 */
	@Override
	public void zOnDestroy() {
		appIsRunning = false;
	}

}
