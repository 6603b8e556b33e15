// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context and settings the app
// initializes it with. There is no Facebook server behind this stand-in.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static boolean legacyTokenUpgradeSupported;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Null before sdkInitialize in this stub; the real SDK throws.
     */
    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setLegacyTokenUpgradeSupported(boolean supported) {
        legacyTokenUpgradeSupported = supported;
    }
}
