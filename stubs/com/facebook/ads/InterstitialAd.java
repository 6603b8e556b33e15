// Stand-in for Facebook Audience Network's InterstitialAd (ad service). There is no ad server: a load
// reports no fill unless a test has set a fill for the placement with setFill. As the SDK does, the load
// and display callbacks come later on the main thread; a loaded ad shows once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd implements Ad {
    private static final Set<String> filledPlacements = new HashSet<String>();

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static synchronized void setFill(String placementId, boolean fill) {
        if (fill) {
            filledPlacements.add(placementId);
        } else {
            filledPlacements.remove(placementId);
        }
    }

    private static synchronized boolean hasFill(String placementId) {
        return filledPlacements.contains(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasFill(placementId)) {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Only the display callback comes in this stub; the SDK also calls onInterstitialDismissed
        // when the ad is closed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
    }
}
