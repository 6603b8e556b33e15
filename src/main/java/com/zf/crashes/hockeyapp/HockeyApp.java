package com.zf.crashes.hockeyapp;

import android.app.Activity;

import com.zf.LifecycleListener;

/**
 * Crash reporting hook on the activity lifecycle; no crash SDK is linked, so it does nothing.
 */
public class HockeyApp implements LifecycleListener {
	public HockeyApp(Activity activity) {
	}

	@Override
	public void zOnResume() {
	}

	@Override
	public void zOnPause() {
	}

	@Override
	public void zOnDestroy() {
	}
}
