/*
 * Base interstitial that accepts everything by default, plus the kind constants and a stored
 * switch for enabling ads. Subclasses override the availability, setup and show methods, and the
 * static helpers keep the switch in private SharedPreferences.
 */
package com.zf.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zf.ZActivities;

import java.util.Map;

public class ZAdInterstitial {
  /**
   * Kinds are powers of two: FULLSCREEN_AD_ANY is 1 + 2, covering interstitial and video, and ALL
   * is 15 = 1 + 2 + 4 + 8, which leaves out SPINTOWIN (16).
   */
  public static final int NONE = 0;
  public static final int FULLSCREEN_AD_INTERSTITIAL = 1;
  public static final int FULLSCREEN_AD_VIDEO = 2;
  public static final int FULLSCREEN_AD_ANY = 3;
  public static final int DAILYGIFT = 4;

  public static final int SPONSORSHIP = 8;
  public static final int SPINTOWIN = 16;

  public static final int ALL = 15;

  private static final String AD_PREFS = "ZFRAMEWORK_AD_PREFS";
  private static final String AD_ENABLED = "ad_enabled";
  protected Activity activity;
  public int kind;

  protected native void nativeOnPresent(int kind);

  protected native void nativeOnDismiss(int kind);

  protected native void nativeVideoShown(float earnings);

  protected native void nativeInterstitialPressed(int kind);

  native void nativeResumeGameAfterShow(int kind);

  protected native void nativeStaticShown();

  public boolean isAvailable() {
    return true;
  }

  public boolean isAvailable(int kind) {
    return true;
  }

  /**
   * CycleSwitcher compares names case-insensitively, so this default only matches an empty id.
   */
  public String name() {
    return "";
  }

  public void requestNewAd() {

  }

  public boolean removeInterstitial(String id) {
    return false;
  }

  public void setup() {
  }

  public void setup(Map<String, String> campaigns) {
    setup();
  }

  /**
   * These defaults report success, so under CycleSwitcher a child that does not override them ends
   * the search as if it had shown an ad.
   */
  public boolean show(int kind, boolean skipGift) {
    return true;
  }

  public boolean show(int kind, Map<String, String> campaigns) {
    return true;
  }

  public boolean showSpecific(String name, boolean skipGift) {
    return true;
  }

  public boolean showSpecific(String name, Map<String, String> campaigns) {
    return true;
  }

  public void doResumeAfterShow() {
    // Uses the kind field, not the kind passed to any show call.
    nativeResumeGameAfterShow(kind);
  }

  public static void enableAds(ZActivities activity) {
    getPreferences(activity).edit().putBoolean(AD_ENABLED, true).apply();
  }

  public static void disableAds(ZActivities activity) {
    getPreferences(activity).edit().putBoolean(AD_ENABLED, false).apply();
  }

  public static boolean isAdEnabled(Activity activity) {
    // Reads true when the flag was never written; apply in enableAds and disableAds updates memory
    // at once and writes to disk asynchronously.
    return getPreferences(activity).getBoolean(AD_ENABLED, true);
  }

  public static boolean isAdEnabled(ZActivities activity) {
    return getPreferences(activity).getBoolean(AD_ENABLED, true);
  }

  private static SharedPreferences getPreferences(Activity activity) {
    return ZActivities.getSharedPreferences(activity, AD_PREFS, Context.MODE_PRIVATE);
  }

  private static SharedPreferences getPreferences(ZActivities activity) {
    return activity.getSharedPreferences(AD_PREFS, Context.MODE_PRIVATE);
  }
}
