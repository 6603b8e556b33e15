/*
 * Handles an install broadcast. It reads the "referrer" extra, splits it into key/value pairs,
 * saves each pair as a string in a private shared-preferences file, and then passes the intent on
 * to g.a().a. getUtmParams later reads four utm_ keys back from that same file, so it returns only
 * values that an earlier onReceive stored.
 */
package com.zf.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.appsflyer.g;
import com.zf.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class InstallReceiver extends BroadcastReceiver {

    static final String LOG_TAG = "InstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // A missing referrer ends the method here, so nothing is stored and the intent is not
        // passed on.
        if (referrer == null) {
            Logger.warn(LOG_TAG, "onReceive, referrer string is null");
            return;
        }
        Logger.info(LOG_TAG, "onReceive, " + referrer);

        HashMap<String, String> tags = parseQueryParams(referrer);
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> e : tags.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
            Logger.info(LOG_TAG, "UTM Tag: " + e.getKey() + " -> " + e.getValue());
        }
        // Keys from an earlier referrer stay in the file unless this referrer sets the same key.
        editor.commit();

        Logger.info(LOG_TAG, " AppsFlyerLib().onReceive()");
        g.a().a(context, intent);
    }

    /**
     * Keeps only the text after the first '?', then splits each '&' piece on '='. Pieces with no
     * value are dropped, "a=b=c" keeps "b", nothing is URL-decoded, and a repeated key keeps its
     * last value. For example, "x?utm_source=foo&bad" gives {utm_source=foo}.
     */
    private static HashMap<String, String> parseQueryParams(String query) {
        HashMap<String, String> tags = new HashMap<String, String>();

        int posQ = query.indexOf("?");
        if (posQ != -1) {
            query = query.substring(posQ + 1);
        }
        String[] splitted = query.split("&");
        for (String s : splitted) {
            String[] splittedKv = s.split("=");
            if (splittedKv.length >= 2) {
                tags.put(splittedKv[0], splittedKv[1]);
            }
        }
        return tags;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("battlebots", Context.MODE_PRIVATE);
    }

    public Map<String, String> getUtmParams(Context context) {
        SharedPreferences prefs = getPrefs(context);

        // A TreeMap returns the keys in sorted order.
        TreeMap<String, String> result = new TreeMap<String, String>();
        copyPrefIfSet(prefs, "utm_source", result);
        copyPrefIfSet(prefs, "utm_campaign", result);
        copyPrefIfSet(prefs, "utm_medium", result);
        copyPrefIfSet(prefs, "utm_content", result);

        return result;
    }

    /**
     * A missing key and an empty stored value are both treated as unset.
     */
    private void copyPrefIfSet(SharedPreferences prefs, String key, Map<String, String> target) {
        String value = prefs.getString(key, "");
        if (!value.isEmpty()) {
            target.put(key, value);
        }
    }

}
