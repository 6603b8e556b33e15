/*
 * Sends analytics events to Flurry, Facebook app events and AppsFlyer. Each call picks its
 * services by testing the caller's targets bitmask against per-service bits set in initEnum. The
 * constructor configures Flurry logging, builds the superprops JSON, registers an AppsFlyer
 * listener and starts AppsFlyer tracking. Flurry sessions begin in onStart and end in onStop,
 * while zOnResume and zOnPause activate and deactivate Facebook app events. AppsFlyer conversion
 * and app-open data arrive asynchronously through the listener into atomic references, which
 * getConversionData and getAppOpenAttribution return as entry iterators or null.
 */
package com.zf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.zf.analytics.InstallReceiver;
import com.zf.util.Logger;
import com.zf.util.ThreadPools;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ZAnalytics implements LifecycleListener {
	protected Activity activity;
	protected Context app;
	/**
	 * Service bits compared against a targets mask. All are 0 until initEnum runs, so before then
	 * no logEvent, logPurchase or setCurrencyCode call reaches a service.
	 */
	protected int FLURRY;
	protected int MIXPANEL;
	protected int PIXAPI;
	protected int APPSFLYER;
	protected int FACEBOOK;
	protected int GOOGLE;
	protected int WIZZO;
	protected Preferences prefs;
	protected String TAG = "Analytics";
	protected JSONObject superprops = new JSONObject();
	private ThreadPoolExecutor longFunctionsExecutor = ThreadPools.newThreadPool(1, 1);
	/**
	 * Written from AppsFlyer callbacks and read by the getters, so the maps are passed over
	 * through AtomicReference; each is null until its first callback.
	 */
	private final AtomicReference<Map<String,String>> conversionDataAtomic = new AtomicReference<>();
	private final AtomicReference<Map<String,String>> appOpenAttributionAtomic = new AtomicReference<>();
	private AppEventsLogger appEventsLogger;

	public ZAnalytics(Activity activity, ZSystemInfo info, Preferences prefs) {
		this.activity = activity;
		this.app = activity.getApplicationContext();
		this.prefs = prefs;
		// Flurry options are set here, before FlurryAgent.init runs in onStart.
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setReportLocation(false);
		// JSONObject.put declares JSONException; a failure is only printed, and the properties
		// after it are skipped.
		try {
			this.superprops.put("app", "Battlebots");
			this.superprops.put("package", info.getPackageName());
			this.superprops.put("version", info.getAppVersion());
			this.superprops.put("market", "google");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionFailure(String errorMessage) {
				Logger.debug("AppsFlyer", "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet()) {
					Logger.debug("AppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
				}
				// Replaces any earlier map, so getConversionData always reads the latest one.
				ZAnalytics.this.conversionDataAtomic.set(conversionData);
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Logger.debug("AppsFlyer", "onAttributionFailure: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
				for (String attrName : attributionData.keySet()) {
					Logger.debug("AppsFlyer", "appOpen attribute: " + attrName + " = " + attributionData.get(attrName));
				}
				ZAnalytics.this.appOpenAttributionAtomic.set(attributionData);
			}
		};
		// The listener is registered before startTracking so that it is already in place when
		// tracking begins.
		AppsFlyerLib.getInstance().registerConversionListener(this.app, conversionListener);

		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		AppsFlyerLib.getInstance().setAndroidIdData(androidId);

		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");

		this.appEventsLogger = AppEventsLogger.newLogger(this.app);
	}

	public Iterator<Map.Entry<String, String>> getAppOpenAttribution() {
		Map<String,String> attributionData = null;
		// Null means no app-open attribution has arrived yet.
		if (this.appOpenAttributionAtomic.get() != null) {
			attributionData = this.appOpenAttributionAtomic.get();
		}
		if (attributionData == null) {
			return null;
		}
		return attributionData.entrySet().iterator();
	}

	public Iterator<Map.Entry<String, String>> getConversionData() {
		Map<String,String> allData = null;
		Map<String,String> conversionData = null;
		if (this.conversionDataAtomic.get() != null) {
			conversionData = this.conversionDataAtomic.get();
		}
		// UTM parameters from the install receiver are merged in; an empty map counts as none.
		Map<String,String> utmData = new InstallReceiver().getUtmParams(this.activity);
		if ((utmData != null) && (utmData.size() > 0)) {
			if (conversionData == null) {
				allData = utmData;
			} else {
				allData = conversionData;
				// UTM entries are added into the stored conversion map and win on shared keys:
				// {a=1, b=2} plus {b=3} gives {a=1, b=3}.
				allData.putAll(utmData);
			}
		} else {
			allData = conversionData;
		}
		// Null when neither source has data.
		return allData != null ? allData.entrySet().iterator() : null;
	}

	String getOption(String name) {
		return this.prefs.getString(name);
	}

	/**
	 * Only logs; no service receives property changes, and setProperty behaves the same way.
	 */
	public void incrementProperty(String property, int amount) {
		Logger.info(TAG, "Property incremented: " + property + " += " + amount);
	}

	public void initEnum(int flurry, int mixpanel, int pixapi, int appsflyer, int facebook, int google, int wizzo) {
		this.FLURRY = flurry;
		this.MIXPANEL = mixpanel;
		this.PIXAPI = pixapi;
		this.APPSFLYER = appsflyer;
		this.FACEBOOK = facebook;
		this.GOOGLE = google;
		this.WIZZO = wizzo;
	}

	public void logEcommerceEvent(String id, String price, String currency) {}

	public void logEvent(String event, int targets) {
		Logger.info(TAG, "Event fired: " + event);
		// A service is used when its bit overlaps targets. With FLURRY=1, FACEBOOK=4, APPSFLYER=8
		// and targets=5, Flurry and Facebook get the event and AppsFlyer does not.
		if ((this.FLURRY & targets) >= 1) {
			FlurryAgent.logEvent(event);
		}
		if ((this.FACEBOOK & targets) >= 1) {
			this.appEventsLogger.logEvent(event);
		}
		if ((this.APPSFLYER & targets) >= 1) {
			AppsFlyerLib.getInstance().trackEvent(this.app, event, null);
		}
	}

	public void logEvent(String event, String value, int targets) {
		Logger.info(TAG, "Event logged: " + event + " " + value);
		// Only AppsFlyer gets this form; the value is sent as a string under af_revenue.
		if ((this.APPSFLYER & targets) >= 1) {
			Map<String, Object> eventValue = new TreeMap<>();
			eventValue.put("af_revenue", value);
			AppsFlyerLib.getInstance().trackEvent(this.app, event, eventValue);
		}
	}

	public void logEvent(String event, Map<String, String> params, int targets) {
		Logger.info(TAG, "Event logged (with params): " + event);
		if ((this.FLURRY & targets) >= 1) {
			FlurryAgent.logEvent(event, params);
		}
		if ((this.APPSFLYER & targets) >= 1) {
			Map<String, Object> eventValues = new TreeMap<>();
			// AppsFlyer takes Object values, so the string params are copied into a new map.
			eventValues.putAll(params);
			AppsFlyerLib.getInstance().trackEvent(this.app, event, eventValues);
		}
		// The Google branch acts only on an event named ecommerce and needs id, price and currency
		// all present; if any is missing, the event is logged and dropped.
		if (((this.GOOGLE & targets) >= 1) &&
				(event.equals("ecommerce"))) {
			String id = params.get("id");
			String price = params.get("price");
			String currency = params.get("currency");
			if ((id == null) || (price == null) || (currency == null)) {
				Logger.info(TAG, "Wrong ecommerce event params");
			} else {
				logEcommerceEvent(id, price, currency);
				Logger.info(TAG, "Ecommerce event (" + id + ", " + price + ", " + currency + ")");
			}
		}
	}

	public void logPurchase(double amount, String currency, String name, int targets) {
		Logger.info(TAG, "Purchase logged: " + amount + " " + currency);
		if ((this.FACEBOOK & targets) >= 1) {
			try {
				// The double becomes a BigDecimal. An unknown currency code makes
				// Currency.getInstance throw, and the purchase is then printed and not sent.
				this.appEventsLogger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onStart() {
		// Flurry is initialised on each start before its session begins; onStop ends the session.
		FlurryAgent.init(this.app, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onStartSession(this.app, "YOUR_FLURRY_API_KEY");
	}

	public void onStop() {
		FlurryAgent.onEndSession(this.app);
	}

	public void setCurrencyCode(String code, int target) {
		Logger.info(TAG, "Currency set: " + code);
		// Only the AppsFlyer bit of target is checked; errors are printed, not rethrown.
		if ((this.APPSFLYER & target) >= 1) {
			try {
				AppsFlyerLib.getInstance().setCurrencyCode(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setProperty(String property, String value) {
		Logger.info(TAG, "Property set: " + property + " = " + value);
	}

	public void trackPayment(Map<String, String> product, Map<String, String> purchase) {}

	@Override
	public void zOnDestroy() {}

	@Override
	public void zOnPause() {
		// Facebook app events are deactivated here on pause and activated again in zOnResume.
		AppEventsLogger.deactivateApp(this.activity);
	}

	@Override
	public void zOnResume() {
		AppEventsLogger.activateApp(this.activity);
	}
}
