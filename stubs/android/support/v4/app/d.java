// Stand-in for the Android support library's permission helper under the name the code imports
// (android.support.v4.app.d): b(Context, String) is the context's own permission check for the
// calling process, with the permission name exactly as given.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class d {
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
