package com.zf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zf.util.Logger;

import java.util.Locale;

/**
 * System information handed to native code and to the analytics super-properties.
 */
public class ZSystemInfo implements LifecycleListener {
	private static final String TAG = "ZSystemInfo";

	private Activity activity;

	public ZSystemInfo(Activity activity) {
		this.activity = activity;
	}

	public String getPackageName() {
		return activity.getPackageName();
	}

	/**
	 * The version name from the manifest, or "" when the package can't be read.
	 */
	public String getAppVersion() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(TAG, "package not found", e);
			return "";
		}
	}

	/**
	 * The device's language as the game spells it: Portuguese is "br", and Hebrew is "he" even
	 * where Java reports the old code "iw".
	 */
	public static String getLocaleStatic() {
		String language = Locale.getDefault().getLanguage();
		// Any Portuguese locale maps to "br". The country is never looked at.
		if (language.equals("pt")) {
			return "br";
		}
		if (language.equals("iw")) {
			return "he";
		}
		// Every other language passes through unchanged, e.g. "de" stays "de".
		return language;
	}

	/**
	 * The lifecycle callbacks do nothing. The info is read on demand.
	 */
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
