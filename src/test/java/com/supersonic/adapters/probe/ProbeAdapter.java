package com.supersonic.adapters.probe;

import android.app.Activity;
import android.os.Looper;

import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test adapter the mediation SDK starts for provider "Probe": records what the SDK asks of it. */
public class ProbeAdapter extends AbstractAdapter {
	public static ProbeAdapter last;
	public final List<String> calls = new CopyOnWriteArrayList<>();
	public RewardedVideoManagerListener manager;
	public boolean available;

	private ProbeAdapter(String providerName) {
		super(providerName, null);
	}

	public static ProbeAdapter startAdapter(String providerName, String appKey) {
		return last = new ProbeAdapter(providerName);
	}

	@Override public void setAge(int age) { calls.add("age " + age); }
	@Override public void initRewardedVideo(Activity activity, String appKey, String userId) {
		calls.add("init " + userId + (Looper.myLooper() == Looper.getMainLooper() ? " ui" : ""));
	}
	@Override public void setRewardedVideoListener(RewardedVideoManagerListener listener) { manager = listener; }
	@Override public boolean isRewardedVideoAvailable() { return available; }
	@Override public void showRewardedVideo() { calls.add("show"); }
	@Override public void onPause(Activity activity) { calls.add("pause"); }
	@Override public void onResume(Activity activity) { calls.add("resume"); }
	@Override public void setGender(String gender) {}
	@Override public void setMediationSegment(String segment) {}
	@Override public String getVersion() { return null; }
	@Override public String getCoreSDKVersion() { return null; }
	@Override public int getMaxISAdsPerIteration() { return 0; }
	@Override public int getMaxRVAdsPerIteration() { return 0; }
	@Override public void showRewardedVideo(String placementName) {}
	@Override public void initInterstitial(Activity activity, String appKey, String userId) {}
	@Override public void setInterstitialListener(InterstitialManagerListener listener) {}
	@Override public void loadInterstitial() {}
	@Override public void showInterstitial() {}
	@Override public void showInterstitial(String placementName) {}
	@Override public boolean isInterstitialReady() { return false; }
}
