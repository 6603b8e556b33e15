/*
 * Registers the device with Google Cloud Messaging and hands the registration id to native code on
 * the GL thread. register first checks Play services synchronously. If the problem is
 * user-recoverable, it posts an error dialog to the UI thread and still reports failure, so
 * registration is not attempted on that call. On success an AsyncTask performs the blocking GCM
 * registration off the main thread and stores the id in regid. A runnable queued on the
 * GLSurfaceView then reads regid and calls the native pushRegIdReceived, so regid must be assigned
 * before that runnable is queued.
 */
package com.zf.pushes;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zf.util.Logger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class ZPushesGCM {
	static final String TAG = "ZPushesGCM";

	String regid;
	protected Activity activity;
	protected GLSurfaceView view;
	AtomicInteger msgId = new AtomicInteger();

	public ZPushesGCM(final Activity activity, final GLSurfaceView view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * Request code passed to the Play services error dialog so that its result can be matched in
	 * the activity.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@SuppressWarnings("deprecation")
	private boolean checkPlayServices() {
		final int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

				// The dialog must be created and shown on the UI thread, and checkPlayServices may
				// be called from elsewhere, so it is posted rather than shown directly.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							GooglePlayServicesUtil.getErrorDialog(resultCode,
									activity, PLAY_SERVICES_RESOLUTION_REQUEST)
									.show();
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
			return false;
		}
		return true;
	}

	public void register() {
		if (checkPlayServices()) {
			Logger.info(TAG, "register");
			registerInBackground();
		} else {
			Logger.info(TAG, "checkPlayServices() failed");
		}
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging
							.getInstance(activity);
					// Blocking network call. An IOException skips the native callback and only the
					// error text is logged.
					regid = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Device registered, registration ID=" + regid;

					sendRegistrationIdToBackend();
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// Runs on the UI thread after doInBackground and only logs the outcome.
				Logger.info(TAG, msg);
			}
		}.execute(null, null, null);
	}

	private void sendRegistrationIdToBackend() {
		Logger.info(TAG, "sendRegistrationIdToBackend");
		// queueEvent runs the runnable on the GL render thread, where the native side expects the
		// callback. It reads regid when it runs, not when it is queued.
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				ZPushes.pushRegIdReceived(regid);
			}
		});
	}
}
