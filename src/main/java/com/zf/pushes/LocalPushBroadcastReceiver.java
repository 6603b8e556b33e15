package com.zf.pushes;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zf.util.Logger;

/**
 * class receives local pushes when they are triggered by AlarmManager
 * <p>
 * when app is not running looks in extras bundle for parameters
 * "requestCode" & "message", then display notification in notificationManager
 * 
 */
public class LocalPushBroadcastReceiver extends WakefulBroadcastReceiver {

	/**
	 * Runs on the main thread and starts no service, so the wakeful lock is never taken; while the
	 * app is resumed, ZPushes drops the push.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("LocalPushBroadcastReceiver", "Received LocalPush intent");
		ZPushes.sendNotification(context, intent.getExtras());
	}
}
