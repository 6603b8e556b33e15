package com.zf.pushes;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zf.util.Logger;

/**
 * Handles GCM intents handed over by GcmBroadcastReceiver and must always release the receiver's
 * wake lock, whatever the message was.
 */
public class GcmIntentService extends IntentService {
	private static final String TAG = "GcmIntentService";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		String origin = extras.getString("origin");
		// Messages whose "origin" extra is "helpshift" are recognised here so that they never
		// produce a notification from this service.
		boolean isHelpshift = origin != null && origin.equals("helpshift");

		// Helpshift-origin and empty bundles post nothing, but execution still falls through to
		// the wake lock release below.
		if (!isHelpshift && !extras.isEmpty()) { // has effect of
			// unparcelling Bundle
			/*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// Send-error and deleted types post a notification from the same extras as a
				// normal message, so the title and text fallbacks in ZPushes apply.
				ZPushes.sendNotification(getApplicationContext(), extras);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				ZPushes.sendNotification(getApplicationContext(), extras);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Post notification of received message
				ZPushes.sendNotification(getApplicationContext(), extras);
				Logger.info(TAG, "Received: " + extras.toString());
			}

		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
