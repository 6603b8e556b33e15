package com.ads.tracking.sdk.video.internal.errors;

import android.util.Log;

/**
 * Logs exceptions the tracker catches instead of throwing them into the app.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Exception e) {
        // One fixed tag, so every caught exception shows under the same logcat tag.
        Log.e("TrackerError", "Caught exception in tracker", e);
    }
}
