// Stand-in for the Facebook SDK's AppEventsLogger (analytics server): there is no server, so events and
// purchases go to the log, and activateApp/deactivateApp mark the app's session.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static boolean appActive;

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }

    public static synchronized void activateApp(Context context) {
        appActive = true;
    }

    public static synchronized void deactivateApp(Context context) {
        appActive = false;
    }
}
