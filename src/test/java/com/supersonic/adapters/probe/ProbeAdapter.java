/*
 * Stands in for a real ad network adapter: startAdapter keeps each new instance in the static last
 * so a test can reach it, a few methods append a short tag to calls, and the rest are stubs that
 * return null, 0 or false.
 */
package com.supersonic.adapters.probe;

import android.app.Activity;
import android.os.Looper;

import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test adapter the mediation SDK starts for provider "Probe": records what the SDK asks of it. */
public class ProbeAdapter extends AbstractAdapter {
	public static ProbeAdapter last;
	/**
	 * CopyOnWriteArrayList lets the SDK's threads append while the test reads.
	 */
	public final List<String> calls = new CopyOnWriteArrayList<>();
	/**
	 * Kept so a test can call the listener the SDK set.
	 */
	public RewardedVideoManagerListener manager;
	/**
	 * Returned as is by isRewardedVideoAvailable; a test sets it.
	 */
	public boolean available;

	private ProbeAdapter(String providerName) {
		super(providerName, null);
	}

	public static ProbeAdapter startAdapter(String providerName, String appKey) {
		return last = new ProbeAdapter(providerName);
	}

	public void setAge(int age) { calls.add("age " + age); }
	public void initRewardedVideo(Activity activity, String appKey, String userId) {
		// The ui suffix records that init ran on the main looper's thread.
		calls.add("init " + userId + (Looper.myLooper() == Looper.getMainLooper() ? " ui" : ""));
	}
	public void setRewardedVideoListener(RewardedVideoManagerListener listener) { manager = listener; }
	public boolean isRewardedVideoAvailable() { return available; }
	public void showRewardedVideo() { calls.add("show"); }
	public void onPause(Activity activity) { calls.add("pause"); }
	public void onResume(Activity activity) { calls.add("resume"); }
	public void setGender(String gender) {}
	public void setMediationSegment(String segment) {}
	public String getVersion() { return null; }
	public String getCoreSDKVersion() { return null; }
	public int getMaxISAdsPerIteration() { return 0; }
	public int getMaxRVAdsPerIteration() { return 0; }
	public void showRewardedVideo(String placement) {}
	public void initInterstitial(Activity a, String appKey, String userId) {}
	public void setInterstitialListener(InterstitialManagerListener l) {}
	public void loadInterstitial() {}
	public void showInterstitial() {}
	public void showInterstitial(String placement) {}
	public boolean isInterstitialReady() { return false; }
}
