// Stand-in for the Supersonic mediation SDK's AbstractAdapter: the base of the adapters the SDK starts
// for each ad network, with the SDK's init and load timers (on timeout the listener gets an init or
// load failure) and the config check that reports an invalid config as an init failure.
package com.supersonic.mediationsdk;

import android.app.Activity;

import com.supersonic.mediationsdk.config.AbstractAdapterConfig;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractAdapter {
    private static final long IS_INIT_TIMEOUT = 15000;
    private static final long IS_LOAD_TIMEOUT = 30000;

    private final String mProviderName;
    private Timer mISInitTimer;
    private Timer mISLoadTimer;

    protected AbstractAdapter(String providerName, String providerUrl) {
        mProviderName = providerName;
    }

    public String getProviderName() {
        return mProviderName;
    }

    protected void log(SupersonicLogger.SupersonicTag tag, String message, int logLevel) {
        SupersonicLoggerManager.getLogger().log(tag, message, logLevel);
    }

    protected ConfigValidationResult validateConfigBeforeInitAndCallInitFailForInvalid(AbstractAdapterConfig config,
                                                                                     InterstitialManagerListener listener) {
        ConfigValidationResult result = config.isConfigValid();
        if (!result.isValid()) {
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, mProviderName + ": " + result.getSupersonicError(), 3);
            if (listener != null) {
                listener.onInterstitialInitFailed(result.getSupersonicError(), this);
            }
        }
        return result;
    }

    protected synchronized void startISInitTimer(final InterstitialManagerListener listener) {
        cancelISInitTimer();
        mISInitTimer = new Timer(true);
        mISInitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("timeout", "Interstitial"), AbstractAdapter.this);
            }
        }, IS_INIT_TIMEOUT);
    }

    protected synchronized void cancelISInitTimer() {
        if (mISInitTimer != null) {
            mISInitTimer.cancel();
            mISInitTimer = null;
        }
    }

    protected synchronized void startISLoadTimer(final InterstitialManagerListener listener) {
        cancelISLoadTimer();
        mISLoadTimer = new Timer(true);
        mISLoadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                listener.onInterstitialLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial Load Fail, " + mProviderName + " - timeout"), AbstractAdapter.this);
            }
        }, IS_LOAD_TIMEOUT);
    }

    protected synchronized void cancelISLoadTimer() {
        if (mISLoadTimer != null) {
            mISLoadTimer.cancel();
            mISLoadTimer = null;
        }
    }

    public abstract void setAge(int age);

    public abstract void setGender(String gender);

    public abstract void setMediationSegment(String segment);

    public abstract String getVersion();

    public abstract String getCoreSDKVersion();

    public abstract int getMaxISAdsPerIteration();

    public abstract int getMaxRVAdsPerIteration();

    public abstract void initRewardedVideo(Activity activity, String appKey, String userId);

    public abstract void setRewardedVideoListener(RewardedVideoManagerListener rewardedVideoListener);

    public abstract boolean isRewardedVideoAvailable();

    public abstract void showRewardedVideo();

    public abstract void showRewardedVideo(String placementName);

    public abstract void initInterstitial(Activity activity, String appKey, String userId);

    public abstract void setInterstitialListener(InterstitialManagerListener interstitialListener);

    public abstract void loadInterstitial();

    public abstract void showInterstitial();

    public abstract void showInterstitial(String placementName);

    public abstract boolean isInterstitialReady();

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);
}
