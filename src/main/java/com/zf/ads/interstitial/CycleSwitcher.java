/*
 * Groups several ZAdInterstitial children behind the same interface and delegates each call to
 * them in insertion order. Availability checks succeed if any child succeeds, and the show calls
 * stop at the first child that reports success. Only show with a campaign map rotates: it starts
 * at lastIndex, the child that showed last time.
 */
package com.zf.ads.interstitial;

import java.util.ArrayList;
import java.util.Map;

public class CycleSwitcher extends ZAdInterstitial {
	public ArrayList<ZAdInterstitial> interstitials = new ArrayList<ZAdInterstitial>();
	public int lastIndex = 0;

	public int count() {
		return interstitials.size();
	}

	public void requestNewAdsForKind(int kind) {
		int lCount = interstitials.size();
		for (int i = 0; i < lCount; ++i) {
			// Only children of exactly this kind that report no ad for it are asked to fetch one.
			if ((interstitials.get(i).kind == kind) && (!interstitials.get(i).isAvailable(kind))) {
				interstitials.get(i).requestNewAd();
			}
		}
	}

	public void addInterstitial(ZAdInterstitial in) {
		interstitials.add(in);
	}

	public boolean isAvailable()
	{
		int lCount = interstitials.size();
		for (int i = 0; i < lCount; ++i) {
			if (interstitials.get(i).isAvailable()) {
				return true;
			}
		}
		return false;
	}

	public boolean isAvailable(int kind)
	{
		int lCount = interstitials.size();
		for (int i = 0; i < lCount; ++i) {
			if (interstitials.get(i).isAvailable(kind)) {
				return true;
			}
		}
		return false;
	}

	public String name()
	{
		return "CycleSwitcher";
	}

	/**
	 * Removes only the first case-insensitive name match; returning right after the remove also
	 * keeps the for-each iterator from advancing over the changed list.
	 */
	public boolean removeInterstitial(String id)
	{
		for (ZAdInterstitial in : interstitials) {
			if (in.name().equalsIgnoreCase(id)) {
				interstitials.remove(in);
				return true;
			}
		}
		return false;
	}

	public void setup()
	{
		int lCount = interstitials.size();
		for (int i = 0; i < lCount; ++i) {
			interstitials.get(i).setup();
		}
	}

	public void setup(Map<String, String> campaigns) {
		int lCount = interstitials.size();
		for (int i = 0; i < lCount; ++i) {
			interstitials.get(i).setup(campaigns);
		}
	}

	public boolean show(int kind, boolean skipGift)	{
		for (ZAdInterstitial in : interstitials) {
			if (in.show(kind, skipGift)) {
				return true;
			}
		}
		return false;
	}

	public boolean show(int kind, Map<String, String> campaigns)
	{
		int lCount = interstitials.size();
		for (int i = 0; i < lCount; ++i) {
			// With three children and lastIndex 1, the order tried is 1, 2, 0. An empty list skips
			// the loop, so the modulo by zero never runs.
			int index = (lastIndex + i) % lCount;
			if (interstitials.get(index).show(kind, campaigns)) {
				lastIndex = index;
				return true;
			}
		}
		return false;
	}

	public boolean showSpecific(String id, boolean skipGift)
	{
		// A list such as "a, b" tries every child for a before any child for b, trimming spaces
		// from each name.
		String[] names = id.split(",");
		for (String name : names)
			for (ZAdInterstitial in : interstitials) {
				if (in.showSpecific(name.trim(), skipGift)) {
					return true;
				}
			}
		return false;
	}

	public boolean showSpecific(String id, Map<String, String> campaigns)
	{
		String[] names = id.split(",");
		for (String name : names)
			for (ZAdInterstitial in : interstitials) {
				if (in.name().equalsIgnoreCase(name.trim())) {
					// Matches by name here instead of calling showSpecific.
					if (in.show(FULLSCREEN_AD_ANY, campaigns)) {
						return true;
					}
				}
			}
		return false;
	}
}
