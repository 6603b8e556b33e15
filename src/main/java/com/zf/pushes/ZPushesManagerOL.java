/*
 * Implements LifecycleListener and holds fields for an activity, context, preferences, system
 * info, view, tags and locks. In the shown code every method except getPushedMetadata has an empty
 * body, so initialize, register, the lifecycle callbacks and enableNotifications change no state.
 * getTags is declared native, so its result comes from native code.
 */
package com.zf.pushes;

import android.app.Activity;
import android.content.Context;

import com.zf.LifecycleListener;
import com.zf.Preferences;
import com.zf.ZSystemInfo;
import com.zf.ZView;

import java.util.ArrayList;

public class ZPushesManagerOL implements LifecycleListener {
	private static final String TAG = "ZPushesManagerOL";
	private static final String OUR_APPS_TAG = "our_games_installed";
	/**
	 * {@link Activity} that currently calls ZPushesManagerOL
	 */
	protected volatile Activity activity;
	/**
	 * {@link Context} application context
	 */
	protected Context context;
	/**
	 * preferences storing information needed for ZPushesManagerOL
	 */
	protected Preferences prefs;
	/**
	 * {@link ZSystemInfo} system information provider
	 */
	protected ZSystemInfo systemInfo;

	public native String getTags();

	/**
	 * Preference key names, kept as instance constants.
	 */
	private final String PREFS_GCM_APP_VERSION = "GCM_app_version";
	private final String PREFS_GCM_REGID = "GCM_regid";

	protected volatile String appTags;
	protected volatile ArrayList<String> pushedMetaTags;
	private final Object appTagsLock = new Object();
	protected volatile boolean inited = false;
	private volatile boolean initialized = false;

	private volatile String ourAppsTag = null;
	private final Object ourAppsLock = new Object();

	public void updateAppsTag(String packages) {
	}

	private void sendAppsTag(final String packages) {
	}

	private volatile ZView view = null;
	private volatile Runnable pendingRunnable = null;
	private final Object lock = new Object();
	private volatile boolean running = false;

	public void initialize(Context context, Activity activity,
			Preferences prefs, ZSystemInfo systemInfo, ZView view) {
	}

	private String olAuthKey;

	private String olPushChannel;

	private String olAppId;

	private String gcmProjectId;

	/**
	 * Returns a new zero-length array on each call, never null, so callers can iterate it without
	 * a check.
	 */
	public String[] getPushedMetadata() {
		return new String[0];
	}

	public void register() {
	}

	public ZPushesManagerOL() {
	}

	@Override
	public void zOnResume() {
	}

	@Override
	public void zOnPause() {
	}

	/**
	 * Both runnables have empty run bodies, so posting either one has no effect.
	 */
	private final Runnable enable = new Runnable() {
		@Override
		public void run() {
		}
	};

	private final Runnable disable = new Runnable() {

		@Override
		public void run() {

		}
	};

	public void enableNotifications(boolean enable) {
	}

	@Override
	public void zOnDestroy() {

	}
}
