// Stand-in for Google Play services' GooglePlayServicesUtil: whether Play services are usable on
// the device (present unless a test's own setStatus says otherwise) and the dialog that offers to
// install or enable them from the Play Store.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayServicesUtil {

    private static int status = ConnectionResult.SUCCESS;

    /** Test hook: the Play services status of the device (a ConnectionResult code). */
    public static void setStatus(int connectionResultCode) {
        status = connectionResultCode;
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /** A dialog whose button opens Play services in the Play Store with requestCode; null when the user can't fix it. */
    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
        if (!isUserRecoverableError(errorCode)) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("This app won't run without Google Play services, which are missing or out of date on your device.")
                .setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.gms")), requestCode);
                    }
                })
                .create();
    }
}
