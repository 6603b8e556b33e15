/*
 * Shadows the Flurry, AppsFlyer and Facebook entry points and ZAnalytics's own e-commerce call, so
 * each records a line in sent. One test sends events under bit masks and checks which SDKs they
 * reach once initEnum has tied bits to SDKs. Two others feed server conversion data and
 * install-referrer broadcasts and read the merge back through getConversionData.
 */
package com.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.zf.battlebots.BattlebotsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ZAnalyticsTest.ShadowFlurry.class, ZAnalyticsTest.ShadowAppsFlyer.class,
		ZAnalyticsTest.ShadowFacebook.class, ZAnalyticsTest.ShadowZAnalytics.class })
public class ZAnalyticsTest {
	// Shared by every shadow and read by the test; copy-on-write because AppsFlyer calls can
	// arrive on its own thread.
	static final List<String> sent = new CopyOnWriteArrayList<String>();

	/** The SDKs' entry points: record what each was sent. */
	@Implements(FlurryAgent.class)
	public static class ShadowFlurry {
		@Implementation
		protected static void logEvent(String id) { sent.add("flurry " + id); }

		@Implementation
		protected static void logEvent(String id, Map<String, String> params) { sent.add("flurry " + id + " " + params); }

		@Implementation
		protected static void onStartSession(Context context, String key) { sent.add("flurry start"); }

		@Implementation
		protected static void onEndSession(Context context) { sent.add("flurry end"); }
	}

	@Implements(AppsFlyerLib.class)
	public static class ShadowAppsFlyer {
		@Implementation
		protected void trackEvent(Context context, String name, Map<String, Object> values) {
			sent.add("appsflyer " + name + " " + values);
		}

		@Implementation
		protected void setCurrencyCode(String code) { sent.add("appsflyer currency " + code); }
	}

	@Implements(AppEventsLogger.class)
	public static class ShadowFacebook {
		@Implementation
		protected void logEvent(String name) { sent.add("facebook " + name); }

		@Implementation
		protected void logPurchase(BigDecimal amount, Currency currency) {
			sent.add("facebook purchase " + amount.doubleValue() + " " + currency);
		}
	}

	@Implements(ZAnalytics.class)
	public static class ShadowZAnalytics {
		@Implementation
		protected void logEcommerceEvent(String id, String price, String currency) {
			sent.add("google " + id + " " + price + " " + currency);
		}
	}

	@After
	public void tearDown() {
		sent.clear();
		// Drops server conversion data a test set, so the next launch starts without it.
		AppsFlyerLib.setConversionData(null);
		GameLauncher.reset();
	}

	private String sent() {
		// Returns and clears, so each check sees only what happened since the last one.
		String result = sent.toString();
		sent.clear();
		return result;
	}

	@Test
	public void eventsGoToTheSdksTheirBitsName() {
		ActivityController<BattlebotsActivity> controller = GameLauncher.launch();
		ZAnalytics analytics = GameLauncher.service(controller, ZView.ANALYTICS_KEY);
		assertEquals("[flurry start]", sent());
		analytics.logEvent("early", 0xff);
		// Before initEnum, even mask 0xff reaches no SDK.
		assertEquals("[]", sent());

		// From the results below: bit 1 picks Flurry, 8 AppsFlyer, 16 Facebook and 32 the Google
		// e-commerce call; 2 reaches none of the shadows.
		analytics.initEnum(1, 2, 4, 8, 16, 32, 64);
		analytics.logEvent("a", 1 | 16);
		analytics.logEvent("b", 8 | 2);
		analytics.logEvent("c", "1.99", 8 | 1);
		// Trace: a with 1|16 reaches Flurry and Facebook; b with 8|2 reaches only AppsFlyer, with
		// no values; c carries a price and reaches only AppsFlyer, as af_revenue 1.99, though bit
		// 1 is set.
		assertEquals("[flurry a, facebook a, appsflyer b null, appsflyer c {af_revenue=1.99}]", sent());

		Map<String, String> params = new TreeMap<String, String>();
		params.put("id", "gems");
		params.put("price", "0.99");
		analytics.logEvent("ecommerce", params, 32);
		// Without a currency, the e-commerce event is sent nowhere.
		assertEquals("[]", sent());
		params.put("currency", "USD");
		// With id, price and currency present, it goes to Flurry and AppsFlyer with the whole map
		// and to Google as id, price and currency.
		analytics.logEvent("ecommerce", params, 1 | 8 | 32);
		assertEquals("[flurry ecommerce {currency=USD, id=gems, price=0.99}, "
				+ "appsflyer ecommerce {currency=USD, id=gems, price=0.99}, google gems 0.99 USD]", sent());
		analytics.logEvent("level", params, 32 | 16);
		// Under another name, the same map reaches neither Google nor Facebook.
		assertEquals("[]", sent());

		analytics.logPurchase(0.99, "USD", "gems", 16 | 8);
		analytics.logPurchase(0.99, "NOPE", "gems", 16);
		analytics.setCurrencyCode("EUR", 8);
		// The purchase reaches Facebook only, although bit 8 is set; the unknown currency code
		// sends nothing; the currency code goes to AppsFlyer.
		assertEquals("[facebook purchase 0.99 USD, appsflyer currency EUR]", sent());

		controller.pause().stop();
		// Stopping the activity ends the Flurry session that the launch started.
		assertEquals("[flurry end]", sent());
	}

	@Test
	public void conversionDataMergesTheReferrersUtmTags() throws Exception {
		Map<String, String> server = new HashMap<String, String>();
		server.put("af_status", "Non-organic");
		server.put("utm_source", "appsflyer");
		// Server data as AppsFlyer would deliver it; its utm_source is later replaced by the
		// referrer's.
		AppsFlyerLib.setConversionData(server);
		ActivityController<BattlebotsActivity> controller = GameLauncher.launch();
		ZAnalytics analytics = GameLauncher.service(controller, ZView.ANALYTICS_KEY);
		Context context = controller.get();
		context.getSharedPreferences("battlebots", 0).edit()
				.putString("utm_campaign", new String("")).commit();
		// Of this referrer, only utm_source and utm_medium survive into the result; utm_term,
		// utm_content and the item without '=' do not.
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				"https://play.test/?utm_source=google&utm_medium=cpc&utm_term=bots&utm_content=&bad"));
		shadowOf(Looper.getMainLooper()).idle();

		// AppsFlyer answers on its own thread.
		long end = System.currentTimeMillis() + 5000;
		Map<String, String> data = new TreeMap<String, String>();
		// Polls every 10 ms for up to 5 s, copying into a TreeMap so the entries compare in key
		// order.
		while (!data.containsKey("af_status") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			for (Iterator<Map.Entry<String, String>> it = analytics.getConversionData(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				data.put(entry.getKey(), entry.getValue());
			}
		}
		assertEquals("{af_status=Non-organic, utm_medium=cpc, utm_source=google}", data.toString());
	}

	@Test
	public void noServerAndNoReferrerGiveNoConversionData() {
		ActivityController<BattlebotsActivity> controller = GameLauncher.launch();
		ZAnalytics analytics = GameLauncher.service(controller, ZView.ANALYTICS_KEY);
		controller.get().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "https://play.test/?gclid=x"));
		shadowOf(Looper.getMainLooper()).idle();
		// With no server data and a referrer holding no utm tags, getConversionData returns null.
		assertNull(analytics.getConversionData());
	}
}
