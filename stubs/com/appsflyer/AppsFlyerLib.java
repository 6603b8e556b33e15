// Stand-in for the AppsFlyer SDK's AppsFlyerLib (attribution server): there is no server, so the
// conversion data request fails, on a background thread as the SDK answers it, unless a test set
// the server's answer with setConversionData. Events go to the log.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static volatile Map<String, String> serverConversionData;

    private AppsFlyerConversionListener conversionListener;
    private String androidId;
    private String currencyCode;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Test state: the conversion data the attribution server answers with (null: no server). */
    public static void setConversionData(Map<String, String> data) {
        serverConversionData = data;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public void startTracking(Application application, String devKey) {
        Log.d(TAG, "startTracking " + devKey + ", android id " + androidId);
        final AppsFlyerConversionListener listener = conversionListener;
        final Map<String, String> data = serverConversionData;
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    listener.onInstallConversionFailure("attribution server not reachable");
                } else {
                    listener.onInstallConversionDataLoaded(new HashMap<String, String>(data));
                }
            }
        }, "AppsFlyer").start();
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues + " (" + currencyCode + ")");
    }
}
