// Stand-in for the Flurry Analytics SDK's FlurryAgent (analytics server): there is no server;
// sessions are counted and, when logging is on, events go to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Sessions nest by count, so only the first start and the last matching end log anything; init
 * only keeps the key, which only the end-of-session log line shows.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static boolean logEvents;
    private static boolean reportLocation;
    private static String apiKey;
    private static int sessions;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setReportLocation(boolean report) {
        reportLocation = report;
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static synchronized void onStartSession(Context context, String key) {
        if (sessions++ == 0 && logEnabled) {
            Log.i(TAG, "session started for " + key + ", location " + reportLocation);
        }
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0 && --sessions == 0 && logEnabled) {
            Log.i(TAG, "session ended for " + apiKey);
        }
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (logEnabled && logEvents) {
            Log.i(TAG, "event " + eventId + (parameters == null ? "" : " " + parameters));
        }
    }
}
