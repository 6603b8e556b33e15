// Stand-in for the Supersonic mediation SDK's agent, rewarded video part (ad service). The SDK learns
// from its server which providers to mediate; with no server there are none until a test sets an order
// with ProviderSettingsHolder.setRewardedVideoProviderOrder. Each provider's adapter is started through
// its static startAdapter (com.supersonic.adapters.<name in lower case>.<name>Adapter), and what the
// adapters report reaches the app's RewardedVideoListener. With no adapter, init fails; with no
// available video, show fails with no ads to show; both come back later on the main thread.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.model.ProviderSettingsHolder;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Supersonic implements RewardedVideoManagerListener {
    private static final String REWARDED_VIDEO = "Rewarded Video";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AbstractAdapter> adapters = new ArrayList<AbstractAdapter>();
    private RewardedVideoListener listener;
    private Integer age;

    Supersonic() {
    }

    public synchronized void setAge(int age) {
        this.age = age;
    }

    public synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public synchronized void initRewardedVideo(Activity activity, String appKey, String userId) {
        adapters.clear();
        for (String providerName : ProviderSettingsHolder.getProviderSettingsHolder().getRewardedVideoProviderOrder()) {
            AbstractAdapter adapter = startAdapter(providerName, appKey);
            if (adapter != null) {
                adapters.add(adapter);
                if (age != null) {
                    adapter.setAge(age);
                }
                adapter.setRewardedVideoListener(this);
                adapter.initRewardedVideo(activity, appKey, userId);
            }
        }
        if (adapters.isEmpty()) {
            final SupersonicError error = ErrorBuilder.buildInitFailedError("no providers", REWARDED_VIDEO);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener().onRewardedVideoInitFail(error);
                }
            });
        }
    }

    private static AbstractAdapter startAdapter(String providerName, String appKey) {
        String className = "com.supersonic.adapters." + providerName.toLowerCase(Locale.US) + "." + providerName + "Adapter";
        try {
            return (AbstractAdapter) Class.forName(className).getMethod("startAdapter", String.class, String.class)
                    .invoke(null, providerName, appKey);
        } catch (Exception e) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "cannot start " + className + ": " + e, 3);
            return null;
        }
    }

    private synchronized RewardedVideoListener listener() {
        return listener;
    }

    private synchronized boolean isRewardedVideoAvailable() {
        for (AbstractAdapter adapter : adapters) {
            if (adapter.isRewardedVideoAvailable()) {
                return true;
            }
        }
        return false;
    }

    public void showRewardedVideo() {
        synchronized (this) {
            for (AbstractAdapter adapter : adapters) {
                if (adapter.isRewardedVideoAvailable()) {
                    adapter.showRewardedVideo();
                    return;
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener().onRewardedVideoShowFail(ErrorBuilder.buildNoAdsToShowError(REWARDED_VIDEO));
            }
        });
    }

    public synchronized void onPause(Activity activity) {
        for (AbstractAdapter adapter : adapters) {
            adapter.onPause(activity);
        }
    }

    public synchronized void onResume(Activity activity) {
        for (AbstractAdapter adapter : adapters) {
            adapter.onResume(activity);
        }
    }

    @Override
    public void onRewardedVideoInitSuccess(AbstractAdapter adapter) {
        listener().onRewardedVideoInitSuccess();
    }

    @Override
    public void onRewardedVideoInitFail(SupersonicError error, AbstractAdapter adapter) {
        listener().onRewardedVideoInitFail(error);
    }

    @Override
    public void onVideoAvailabilityChanged(boolean available, AbstractAdapter adapter) {
        listener().onVideoAvailabilityChanged(isRewardedVideoAvailable());
    }

    @Override
    public void onRewardedVideoAdOpened(AbstractAdapter adapter) {
        listener().onRewardedVideoAdOpened();
    }

    @Override
    public void onRewardedVideoAdClosed(AbstractAdapter adapter) {
        listener().onRewardedVideoAdClosed();
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement, AbstractAdapter adapter) {
        listener().onRewardedVideoAdRewarded(placement);
    }

    @Override
    public void onRewardedVideoShowFail(SupersonicError error, AbstractAdapter adapter) {
        listener().onRewardedVideoShowFail(error);
    }
}
