/*
 * Wraps an Audience Network interstitial as a mediation adapter that serves interstitials only;
 * every rewarded video method does nothing or reports no availability. initInterstitial validates
 * the config, builds the InterstitialAd for the configured placement id and registers this adapter
 * as its listener, so setInterstitialListener must be called first for init success to reach the
 * manager. loadInterstitial starts a load timer and posts the load to the main thread. The
 * listener methods at the end stop that timer and turn the ad's load, error, click, display and
 * dismiss events into manager callbacks. showInterstitial(String) shows an ad only when it reports
 * itself loaded.
 */
package com.supersonic.adapters.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

@SuppressWarnings("unused")
public class FacebookAdapter extends AbstractAdapter implements InterstitialAdListener {

    /**
     * Adapter version returned by getVersion; the constant below is the core SDK version returned
     * by getCoreSDKVersion.
     */
    private static final String VERSION = "2.1.2";
    private static final String CORE_SDK_VERSION = "4.16.0";

    /**
     * Set by setInterstitialListener and null until then; the init, click, dismiss and display
     * paths check it for null before calling it.
     */
    private InterstitialManagerListener mInterstitialManager;
    /**
     * Supplies the placement id and the interstitial cap per iteration; it is checked by the
     * validation call at the start of initInterstitial.
     */
    private FacebookConfig mAdapterConfig = new FacebookConfig();

    /**
     * Created by each initInterstitial call and null before it; isInterstitialReady and
     * showInterstitial treat null as not ready.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Private, so instances come only from startAdapter; the second argument passed to the super
     * constructor is null.
     */
    private FacebookAdapter(String providerName) {
        super(providerName, null);
    }

    @SuppressWarnings("UnusedParameters")
    public static FacebookAdapter startAdapter(String providerName, String appKey) {
        return new FacebookAdapter(providerName);
    }

    /**
     * default setters
     */
    @Override
    public void setAge(int age) {
    }

    @Override
    public void setGender(String gender) {
    }

    @Override
    public void setMediationSegment(String segment) {
    }

    /**
     * adapter details getters for supersonic adapters library
     */
    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    /**
     * adapter config getters for supersonic adapters library
     */
    @Override
    public int getMaxISAdsPerIteration() {
        return mAdapterConfig.getMaxISAdsPerIteration();
    }

    @Override
    public int getMaxRVAdsPerIteration() {
        // Fixed at zero because this adapter serves no rewarded video.
        return 0;
    }

    /**
     * RV API
     */
    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        // empty
    }

    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener rewardedVideoListener) {
        // empty
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return false;
    }

    @Override
    public void showRewardedVideo() {
        // empty
    }

    @Override
    public void showRewardedVideo(String placementName) {
        // empty
    }

    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {
        // For an invalid config the validation call itself reports the init failure to the
        // manager, so returning is all that is left to do.
        if(!validateConfigBeforeInitAndCallInitFailForInvalid(mAdapterConfig, mInterstitialManager).isValid()){
            return;
        }
        // The init timer covers only the synchronous setup below and is cancelled once success has
        // been reported.
        startISInitTimer(mInterstitialManager);
        // getting the placement id
        String placementId = mAdapterConfig.getPlacementId();
        //instantiate the interstitial ad
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":init(placementId:" + placementId + ")", 1);
        // Replaces any earlier ad object; registering this adapter as listener routes the ad's
        // events to the methods in the listener region.
        mInterstitialAd = new InterstitialAd(activity, placementId);
        mInterstitialAd.setAdListener(this);
        // Init counts as successful as soon as the ad object exists; no ad is fetched until
        // loadInterstitial.
        if (mInterstitialManager != null && mInterstitialAd != null)
            mInterstitialManager.onInterstitialInitSuccess(this);
        cancelISInitTimer();
    }

    @Override
    public void setInterstitialListener(InterstitialManagerListener interstitialListener) {
        mInterstitialManager = interstitialListener;
    }

    @Override
    public void loadInterstitial() {
        // This timer is cancelled by onAdLoaded or onError once the ad answers.
        startISLoadTimer(mInterstitialManager);
        // Posting to the main looper runs loadAd on the UI thread whichever thread called this
        // method, so the method returns before loading starts.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mInterstitialAd.loadAd();
                } catch (IllegalStateException error) {
                    // An IllegalStateException from loadAd is reported as a load failure that
                    // carries the provider name and the exception message.
                    mInterstitialManager.onInterstitialLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial Load Fail, " + getProviderName() + " - " + error.getLocalizedMessage()), FacebookAdapter.this);
                }
            }
        });

    }

    /**
     * Does nothing; showing goes through the overload that takes a placement id.
     */
    @Override
    public void showInterstitial() {
        // empty
    }

    @Override
    public void showInterstitial(String placementId) {
        // Shows only a loaded ad; otherwise it logs at level 0 and reports a no-ads-to-show
        // failure to the manager.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementId + ")", 1);
        } else {
            log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":showInterstitial(placement:" + placementId + ") : failed", 0);
            mInterstitialManager.onInterstitialShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"), this);
        }
    }

    @Override
    public boolean isInterstitialReady() {
        // Ready means an ad object exists and has finished loading.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }
    /**
     * activity life cycle methods for supersonic adapters library
     */
    @Override
    public void onPause(Activity activity) {
        // empty
    }
    @Override
    public void onResume(Activity activity) {
        // empty
    }

    //region InterstitialAdListener Methods
    @Override
    public void onAdClicked(Ad ad) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onAdClicked",1);
        if(mInterstitialManager != null)
            mInterstitialManager.onInterstitialClick(this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onAdLoaded",1);
        // Stops the timer started in loadInterstitial before reporting the ad ready.
        cancelISLoadTimer();
        mInterstitialManager.onInterstitialReady(this);

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onError ; error: " + adError.getErrorMessage(),1);
        // A load error also stops the load timer, then reports the failure with the provider name
        // and the SDK's error message.
        cancelISLoadTimer();
        mInterstitialManager.onInterstitialLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial Load Fail, " + getProviderName() + " - " + adError.getErrorMessage()), this);

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onInterstitialDismissed",1);
        if(mInterstitialManager != null)
            mInterstitialManager.onInterstitialClose(this);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onInterstitialDisplayed",1);
        if(mInterstitialManager != null){
            // A displayed ad is reported twice, as open and then as show success.
            mInterstitialManager.onInterstitialOpen(this);
            mInterstitialManager.onInterstitialShowSuccess(this);
        }
    }
    //endregion
}
