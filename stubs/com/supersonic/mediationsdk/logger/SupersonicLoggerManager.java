// Stand-in for the Supersonic mediation SDK's SupersonicLoggerManager: the SDK's logger, handing each
// message on to android.util.Log.
package com.supersonic.mediationsdk.logger;

import android.util.Log;

public class SupersonicLoggerManager extends SupersonicLogger {
    private static final SupersonicLoggerManager instance = new SupersonicLoggerManager();
    private static final int[] PRIORITIES = {Log.VERBOSE, Log.INFO, Log.WARN, Log.ERROR};

    public static SupersonicLoggerManager getLogger() {
        return instance;
    }

    @Override
    public void log(SupersonicTag tag, String message, int logLevel) {
        Log.println(PRIORITIES[Math.max(0, Math.min(logLevel, PRIORITIES.length - 1))], "Supersonic " + tag, message);
    }
}
