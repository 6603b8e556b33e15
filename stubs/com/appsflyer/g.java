// Stand-in for the AppsFlyer SDK's install-referrer receiver, under the name the code imports:
// g.a() is the receiver, a(Context, Intent) takes the referrer broadcast and keeps the referrer
// for the install report.
package com.appsflyer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class g {
    private static final g instance = new g();

    private String referrer;

    public static g a() {
        return instance;
    }

    public void a(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
        Log.d("AppsFlyer", "referrer " + referrer);
    }
}
