/*
 * Hosts a HyprMX rewarded-video offer in its own Activity and turns HyprMX outcomes into
 * rewarded-video manager callbacks on the adapter singleton. onCreate fetches the adapter, shows
 * its presentation and reports the ad opened. Results come back through onActivityResult, which
 * passes them to HyprMXHelper with this activity as listener. Each outcome reports the ad closed
 * and finishes the activity; completion also grants the reward and requests the next ad.
 */
package com.supersonic.adapters.hyprmx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.api.data.Offer;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.model.Placement;

public class MediationHMXActivity extends Activity implements HyprMXHelper.HyprMXListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Read from the singleton in onCreate; every outcome callback goes through it.
     */
    private HyprMXAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands results from activities started by the presentation to HyprMXHelper, which then
        // calls one of the listener methods below.
        HyprMXHelper.processActivityResult(this, requestCode, resultCode, data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = HyprMXAdapter.getInstance();

        // Without an initialized adapter, it logs at level 3 and closes without showing anything.
        if (adapter == null) {
            SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.NATIVE, TAG + ":onCreate():" + "Please initialize HyprMXAdapter first", 3);
            finish();
        } else {
            adapter.getMxPresentation().show(this);
            adapter.getRewardedVideoManager().onRewardedVideoAdOpened(adapter);
        }
    }

    @Override
    public void onNoContentAvailable() {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onNoContentAvailable", 1);
        // Exceptions from the adapter calls are swallowed so that finish() below still runs.
        try{
            // setVideoAvailability returns whether the value changed, and only then is the manager
            // told availability is now false.
            boolean availabilityChanged =  adapter.getRewardedVideoHelper().setVideoAvailability(false);
            adapter.getRewardedVideoManager().onRewardedVideoAdClosed(adapter);
            if (availabilityChanged) {
               adapter.getRewardedVideoManager().onVideoAvailabilityChanged(false, adapter);
            }
        }catch (Exception e){
        }

        finish();
    }

    @Override
    public void onOfferCancelled(Offer offer) {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onOfferCancelled", 1);

        try{
            adapter.getRewardedVideoManager().onRewardedVideoAdClosed(adapter);

            // The manager hears of availability only when it actually changed; the value passed is
            // false after the set.
            if (adapter.getRewardedVideoHelper().setVideoAvailability(false) && adapter.getRewardedVideoManager() != null) {
                adapter.getRewardedVideoManager().onVideoAvailabilityChanged(adapter.getRewardedVideoHelper().isVideoAvailable(), adapter);
            }
        }catch (Exception e){
        }

        finish();
    }

    @Override
    public void onOfferCompleted(Offer offer) {

        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onOfferCompleted", 1);

        try {
            // The reward is reported for the adapter's current placement before the close, so the
            // manager sees rewarded and then closed.
            Placement placement = adapter.getPlacement();

            adapter.getRewardedVideoManager().onRewardedVideoAdRewarded(placement, adapter);
            adapter.getRewardedVideoManager().onRewardedVideoAdClosed(adapter);

            if (adapter.getRewardedVideoHelper().setVideoAvailability(false) && adapter.getRewardedVideoManager() != null) {
                adapter.getRewardedVideoManager().onVideoAvailabilityChanged(adapter.getRewardedVideoHelper().isVideoAvailable(), adapter);
            }

            // runOnUiThread runs loadNextAd at once when already on the UI thread and otherwise
            // posts it there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.loadNextAd();
                }
            });
        }catch (Exception e){
        }
        finish();
    }

    @Override
    public void onUserOptedOut() {
        SupersonicLoggerManager.getLogger().log(SupersonicLogger.SupersonicTag.INTERNAL, "onUserOptedOut", 1);
        // Opt-out closes the ad like a cancel; no availability callbacks are sent.
        try{
            adapter.getRewardedVideoManager().onRewardedVideoAdClosed(adapter);
        }catch (Exception e){
        }
        finish();
    }
}
