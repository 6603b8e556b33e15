/*
 * Static wrapper over android.util.Log whose methods forward to the matching level only while the
 * shared enabled flag is true. The static block compares two equal literals, so enabled starts
 * false and nothing is logged until setEnabled(true) is called.
 */
package com.zf.util;

import android.util.Log;

public class Logger {

	protected static boolean enabled = true;
	
	static {
        if ("release".equals("release")) {
	    	enabled = false;
	    }
	}

	public static void verbose(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void verbose(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.v(tag, msg, tr);
		}
	}

	/**
	 * Changes logging for every caller in the process at once.
	 */
	public static void setEnabled(boolean logStatus) {
		enabled = logStatus;
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.d(tag, msg, tr);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void info(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.i(tag, msg, tr);
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}

	public static void warn(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.w(tag, msg, tr);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.e(tag, msg, tr);
		}
	}
}
