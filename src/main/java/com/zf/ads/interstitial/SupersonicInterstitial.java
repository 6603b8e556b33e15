/*
 * Wraps the Supersonic rewarded-video SDK and reports results to native code on the GL thread.
 * setup runs SDK initialisation on the UI thread and registers this object as the listener. SDK
 * callbacks then track availability and whether the reward was granted. When the video closes,
 * rewardAndResume passes the reward flag to nativeVideoShown; a show failure goes to nativeError
 * instead. zOnPause and zOnResume forward the activity lifecycle to the SDK.
 */
package com.zf.ads.interstitial;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.supersonic.mediationsdk.integration.IntegrationHelper;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.zf.LifecycleListener;
import com.zf.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class SupersonicInterstitial implements RewardedVideoListener, LifecycleListener {
  private final String TAG = "SupersonicInterstitial";
  /**
   * Milliseconds to wait after a close for a late reward callback before reporting the result.
   */
  private final static long REWARD_TIMEOUT = 2000;
  private GLSurfaceView mView;
  private Activity mActivity;
  private Supersonic mMediationAgent = null;
  private boolean mVideoAvailable = false;
  /**
   * Set by the reward callback and cleared after each report; it is volatile because it is read
   * from the Timer and GL threads.
   */
  private volatile boolean mCompletedView = false;

  public SupersonicInterstitial(Activity activity, GLSurfaceView view) {
    mActivity = activity;
    mView = view;

    mMediationAgent = SupersonicFactory.getInstance();
  }

  private void internalSetup(String userId, int age) {
    // Age is passed only when positive, so 0 leaves it unset.
    if (age > 0) {
      mMediationAgent.setAge(age);
    }
    // set the rewarded video listener
    mMediationAgent.setRewardedVideoListener(this);
    mMediationAgent.initRewardedVideo(mActivity, "YOUR_SUPERSONIC_APP_KEY", userId);
  }

  public boolean isAvailable() {
    return mVideoAvailable;
  }

  @Override
  public void onRewardedVideoAdClosed() {
    Logger.info(TAG, "Supersonic onRewardedVideoAdClosed");

    // If the reward already arrived, the result is sent now. Otherwise a one-shot Timer waits 2000
    // ms so a reward that arrives after the close can still set the flag; if none comes,
    // nativeVideoShown receives false.
    if (mCompletedView) {
      Logger.info(TAG, "Reward immediately");
      rewardAndResume();
    } else {
      final Timer timer = new Timer();
      timer.schedule(
          new TimerTask() {
            @Override
            public void run() {
              Logger.info(TAG, "Delayed reward");
              rewardAndResume();
              // Cancelling ends this Timer's background thread, since each close creates a new
              // Timer.
              timer.cancel();
            }
          },
          REWARD_TIMEOUT
      );
    }
  }

  @Override
  public void onRewardedVideoAdOpened() {
    Logger.info(TAG, "Supersonic onRewardedVideoAdOpened");
  }

  @Override
  public void onRewardedVideoAdRewarded(Placement placement) {
    Logger.info(TAG, "Supersonic onRewardedVideoAdRewarded");
    mCompletedView = true;
  }

  @Override
  public void onRewardedVideoInitFail(SupersonicError supersonicError) {
    Logger.info(TAG, "Supersonic onRewardedVideoInitFail");
  }

  @Override
  public void onRewardedVideoInitSuccess() {
    Logger.info(TAG, "Supersonic onRewardedVideoInitSuccess");
    IntegrationHelper.validateIntegration(mActivity);
  }

  @Override
  public void onRewardedVideoShowFail(SupersonicError supersonicError) {
    Logger.info(TAG, "Supersonic onRewardedVideoShowFail " + supersonicError);
    mCompletedView = false;
    showErrorAndResume(supersonicError.getErrorCode());
  }

  @Override
  public void onVideoAvailabilityChanged(boolean available) {
    Logger.info(TAG, "Supersonic onVideoAvailabilityChanged " + available);
    mVideoAvailable = available;
  }

  @Override
  public void onVideoEnd() {
    Logger.info(TAG, "Supersonic onVideoEnd");
  }

  @Override
  public void onVideoStart() {
    Logger.info(TAG, "Supersonic onVideoStart");
  }

  native void nativeVideoShown(boolean success);
  native void nativeError(int errorCode);

  void rewardAndResume() {
    mView.queueEvent(new Runnable() {
      @Override
      public void run() {
        // The flag is read when the event runs, not when it is queued, then cleared so the next
        // video starts unrewarded.
        nativeVideoShown(mCompletedView);
        mCompletedView = false;
      }
    });
  }

  public void setup(final String userId, final int age) {
    // A null userId fails at once on the calling thread instead of later inside the posted task.
    if (userId == null) {
      throw new IllegalArgumentException("Supersonic setup requires userId parameter");
    }
    mActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            internalSetup(userId, age);
          }
        });
  }

  public boolean show() {
    // Returns true whatever happens; the outcome arrives later through onRewardedVideoShowFail or
    // onRewardedVideoAdClosed.
    mMediationAgent.showRewardedVideo();
    return true;
  }

  void showErrorAndResume(final int errorCode) {
    mView.queueEvent(new Runnable() {
      @Override
      public void run() {
        nativeError(errorCode);
        mCompletedView = false;
      }
    });
  }

  public void zOnPause() {
    if (mMediationAgent != null) {
      mMediationAgent.onPause(mActivity);
    }
  }

  public void zOnResume() {
    if (mMediationAgent != null) {
      mMediationAgent.onResume(mActivity);
    }
  }

  @Override
  public void zOnDestroy() {

  }
}
