// Stand-in for the Supersonic mediation SDK's IntegrationHelper: checks, through Android's permission
// check, that the app holds the permissions the SDK needs, and logs the outcome.
package com.supersonic.mediationsdk.integration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;

public class IntegrationHelper {
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    public static void validateIntegration(Activity activity) {
        for (String permission : PERMISSIONS) {
            boolean granted = activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL,
                    permission + (granted ? " - VERIFIED" : " - MISSING"), granted ? 1 : 3);
        }
    }
}
