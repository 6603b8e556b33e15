/*
 * Mediation adapter that serves HyprMX rewarded video. startAdapter creates the static instance.
 * initRewardedVideo keeps the activity, reports init success and asks HyprMX for an offer. The
 * offer callbacks store or clear the presentation and tell the manager whenever the helper's
 * setVideoAvailability returns true. showRewardedVideo records the placement and starts
 * MediationHMXActivity, which reads the presentation, manager, helper and placement back from the
 * same instance.
 */
package com.supersonic.adapters.hyprmx;

import android.app.Activity;
import android.content.Intent;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;
import com.supersonic.mediationsdk.utils.ErrorBuilder;
import com.supersonic.mediationsdk.utils.RewardedVideoHelper;

/**
 * Rewarded-video-only adapter; the interstitial methods are no-ops, and getMaxISAdsPerIteration
 * returns 0. A prepared offer is shown by MediationHMXActivity, which reads it through getInstance().
 */
@SuppressWarnings("unused")
public class HyprMXAdapter extends AbstractAdapter implements HyprMXHelper.OnOffersAvailableResponseReceivedListener {

    private static final String VERSION = "1.0.0";
    private static final String CORE_SDK_VERSION = "1.0.0";
    private static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";

    /**
     * Null until the mediation SDK starts the adapter.
     */
    private static HyprMXAdapter mInstance;

    /**
     * Set by setRewardedVideoListener. Every use checks for null first, so events that come before
     * it is set reach no one.
     */
    private RewardedVideoManagerListener mRewardedVideoManager;
    private RewardedVideoHelper mRewardedVideoHelper = new RewardedVideoHelper();
    /**
     * Non-null only from onOffersAvailable until the next onNoOffersAvailable, and
     * isRewardedVideoAvailable requires it.
     */
    private HyprMXPresentation mMxPresentation;
    /**
     * Replaced on each show just before MediationHMXActivity starts, so that activity sees the
     * placement of the current show.
     */
    private Placement mPlacement;
    /**
     * Kept from initRewardedVideo; showRewardedVideo starts MediationHMXActivity from it.
     */
    private Activity mActivity;

    private HyprMXAdapter(String providerName) {
        super(providerName, null);
    }

    @SuppressWarnings("UnusedParameters")
    public static HyprMXAdapter startAdapter(String providerName, String appKey) {
        // Each call replaces the static instance, so getInstance returns the adapter from the
        // latest start. The app key is not used.
        mInstance = new HyprMXAdapter(providerName);
        return mInstance;
    }

    public static HyprMXAdapter getInstance() {
        return mInstance;
    }

    public HyprMXPresentation getMxPresentation() {
        return mMxPresentation;
    }

    public RewardedVideoManagerListener getRewardedVideoManager() {
        return mRewardedVideoManager;
    }

    public RewardedVideoHelper getRewardedVideoHelper() {
        return mRewardedVideoHelper;
    }

    public Placement getPlacement() {
        return mPlacement;
    }

    /**
     * Asks HyprMX for an offer; the answer comes to onOffersAvailable or onNoOffersAvailable.
     */
    public void loadNextAd() {
        // Passes this adapter as the listener, so the answer arrives on the offer callbacks below
        // and not as a return value.
        HyprMXHelper.prepareOffers(this);
    }

    @Override
    public void onOffersAvailable(HyprMXPresentation presentation) {
        mMxPresentation = presentation;
        // The presentation is stored whatever the helper says. The manager is told only when
        // setVideoAvailability returns true and a listener is set.
        if (mRewardedVideoHelper.setVideoAvailability(true) && mRewardedVideoManager != null) {
            mRewardedVideoManager.onVideoAvailabilityChanged(true, this);
        }
    }

    @Override
    public void onNoOffersAvailable() {
        // Clearing the presentation makes isRewardedVideoAvailable false at once, even before the
        // helper's flag is updated.
        mMxPresentation = null;
        if (mRewardedVideoHelper.setVideoAvailability(false) && mRewardedVideoManager != null) {
            mRewardedVideoManager.onVideoAvailabilityChanged(false, this);
        }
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

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getCoreSDKVersion() {
        return CORE_SDK_VERSION;
    }

    @Override
    public int getMaxISAdsPerIteration() {
        return 0;
    }

    /**
     * HyprMX holds one prepared offer at a time.
     */
    @Override
    public int getMaxRVAdsPerIteration() {
        return 1;
    }

    /**
     * RV API
     */
    @Override
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":initRewardedVideo(userId:" + userId + ")", 1);
        mActivity = activity;
        // Init success is reported before any offer is requested, so availability comes later
        // through the offer callbacks.
        if (mRewardedVideoManager != null)
            mRewardedVideoManager.onRewardedVideoInitSuccess(this);
        loadNextAd();
    }

    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener rewardedVideoListener) {
        mRewardedVideoManager = rewardedVideoListener;
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        // Both must hold. For example, a stored presentation with the helper's flag false still
        // gives false.
        return mMxPresentation != null && mRewardedVideoHelper.isVideoAvailable();
    }

    @Override
    public void showRewardedVideo() {
        // Falls back to the placement name DefaultRewardedVideo.
        showRewardedVideo(DEFAULT_PLACEMENT);
    }

    /**
     * Starts MediationHMXActivity, which shows the offer; with no offer the manager is told there is no
     * ad to show.
     */
    @Override
    public void showRewardedVideo(String placementName) {
        log(SupersonicLogger.SupersonicTag.ADAPTER_API, getProviderName() + ":showRewardedVideo(placement:" + placementName + ")", 1);
        // With no offer and no listener set, this call does nothing at all.
        if (isRewardedVideoAvailable()) {
            mPlacement = new Placement(placementName);
            mActivity.startActivity(new Intent(mActivity, MediationHMXActivity.class));
        } else if (mRewardedVideoManager != null) {
            mRewardedVideoManager.onRewardedVideoShowFail(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"), this);
        }
    }

    /**
     * IS API
     */
    @Override
    public void initInterstitial(Activity activity, String appKey, String userId) {
        // empty
    }

    @Override
    public void setInterstitialListener(InterstitialManagerListener interstitialListener) {
        // empty
    }

    @Override
    public void loadInterstitial() {
        // empty
    }

    @Override
    public void showInterstitial() {
        // empty
    }

    @Override
    public void showInterstitial(String placementId) {
        // empty
    }

    @Override
    public boolean isInterstitialReady() {
        return false;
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
}
