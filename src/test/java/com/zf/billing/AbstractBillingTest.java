/*
 * Tests the shared billing base through a recording subclass and the bridge's BillingWrapper. The
 * NativeCalls shadow replaces the engine's static entry points and records each call with a
 * readable label, adding " OFF GL" when the calling thread's name does not start with GLThread.
 * The test first checks that each wrapper call reaches the expected store method with the expected
 * PurchaseRecord fields, and that the wrapper's status getters follow the billing's state. It then
 * fires each notifier of the base class, waits for GL, and expects every engine call in order with
 * none marked off GL.
 */
package com.zf.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.zf.GameLauncher;
import com.zf.ZView;
import com.zf.battlebots.BattlebotsActivity;

import game.bridge.BillingWrapper;
import game.bridge.NativeCalls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AbstractBillingTest.ShadowNativeCalls.class)
public class AbstractBillingTest {
    /** Records what the engine was told, and whether on the GL thread. */
    @Implements(NativeCalls.class)
    public static class ShadowNativeCalls {
        /**
         * Synchronized, because the GL thread adds entries while the test thread compares the
         * list.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        private static void told(String call) {
            calls.add(call + (Thread.currentThread().getName().startsWith("GLThread") ? "" : " OFF GL"));
        }

        /**
         * The native entry points are told apart only by their parameter lists. Each label records
         * which overload fired.
         */
        @Implementation protected static void bk() { told("restored"); }
        @Implementation protected static void bl() { told("connected"); }
        @Implementation protected static void bk(String sku) { told("success " + sku); }
        @Implementation protected static void bk(String sku, String type, int state, String token, String orderId, String pkg, String productId) {
            told("details " + sku + " " + type + " " + state + " " + token + " " + orderId + " " + pkg + " " + productId);
        }
        @Implementation protected static void bk(String type, String data) { told("event " + type + " " + data); }
        @Implementation protected static void bl(String sku) { told("consume failed " + sku); }
        @Implementation protected static void bm(String error) { told("error " + error); }
        @Implementation protected static void bn(String state) { told("status " + state); }
        @Implementation protected static void bo(String sku, String token) { told("consumed " + sku + " " + token); }
    }

    /** A store-specific billing, as the caller of BillingWrapper gives it. */
    static class StoreBilling extends AbstractBilling {
        /**
         * The store-side calls in order, with each PurchaseRecord written as its fields joined by
         * "|".
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Read by isConnecting. The test flips it to show that isSetupDone follows it.
         */
        boolean connecting = true;

        StoreBilling(Activity activity, GLSurfaceView view) { super(activity, view); }

        @Override public void queryProducts(String[] ids) { calls.add("query " + Arrays.toString(ids)); }
        @Override public void connect() { calls.add("connect"); }
        @Override public void purchase(String name) { calls.add("purchase " + name); }
        @Override public void launchPurchase(String sku, PurchaseRecord r) {
            calls.add("launch " + sku + " " + r.sku + "|" + r.orderId + "|" + r.purchaseState + "|" + r.packageName + "|"
                    + r.productId + "|" + r.developerPayload + "|" + r.token + "|" + r.type);
        }
        /**
         * Always false, so the wrapper's isConnected and isSubscribed report false below.
         */
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return connecting; }
    }

    @After
    public void tearDown() {
        GameLauncher.reset();
    }

    @Test
    public void wrapperCallsReachTheBilling_notifiersReachTheEngineOnTheGlThread() {
        ActivityController<BattlebotsActivity> controller = GameLauncher.launch();
        ZView view = GameLauncher.view(controller);
        StoreBilling billing = new StoreBilling(controller.get(), view);
        BillingWrapper wrapper = new BillingWrapper(billing);

        wrapper.querySkus(new String[] {"gems", "vip"});
        // Worked example for purchaseItem("gems", 1.99f, 2): the record's orderId becomes "$
        // 1.99", purchaseState 2, packageName "1.99", productId "USD", developerPayload and token
        // are empty, and type is "inapp". The details variant fills payload and token with its
        // last two arguments.
        wrapper.purchaseItem("gems", 1.99f, 2);
        wrapper.purchaseItemWithDetails("gems", 1.99f, 2, "1,99 €", "p1");
        // With an amount of 5.0f, the prefixed orderId shows "€ 5" while packageName keeps "5.0".
        // Both subscriptions still carry type "inapp".
        wrapper.purchaseSubscription("vip", 5.0f, 30, "EUR", "€");
        wrapper.purchaseSubscription("vip", 4.99f, 30, "EUR", "€");
        // Per the expected list, checkPurchase and consumePurchase both reach purchase, with the
        // sku and the token respectively. disconnect reaches connect.
        wrapper.checkPurchase("gems", "ignored");
        wrapper.consumePurchase("tok");
        wrapper.disconnect();
        assertEquals(Arrays.asList(
                "query [gems, vip]",
                "launch gems gems|$ 1.99|2|1.99|USD|||inapp",
                "launch gems gems|$ 1.99|2|1.99|USD|1,99 €|p1|inapp",
                "launch vip vip|€ 5|30|5.0|EUR|||inapp",
                "launch vip vip|€ 4.99|30|4.99|EUR|||inapp",
                "purchase gems",
                "purchase tok",
                "connect"), billing.calls);
        // isSetupDone reports true while the billing is connecting and false once it is not.
        assertTrue(wrapper.isSetupDone());
        billing.connecting = false;
        assertFalse(wrapper.isSetupDone());
        assertFalse(wrapper.isConnected());
        assertFalse(wrapper.isSubscribed());
        assertFalse(wrapper.isReady());
        // ready is a field of the base class that isReady reads directly.
        billing.ready = true;
        assertTrue(wrapper.isReady());

        ShadowNativeCalls.calls.clear();
        // finishPurchase tells the engine two things: the event with its type and data, then the
        // success for the sku.
        billing.finishPurchase("gems", "bought", "{}");
        // The arguments arrive as orderId, package, state, sku, type, token and productId. The
        // engine receives them reordered: sku, type, state, token, orderId, package, productId.
        billing.queuePurchaseDetails("o1", "pkg", 0, "gems", "inapp", "tok", "p1");
        billing.consumePurchase("gems", "tok");
        // consume reports a consume failure for the sku, and restoreItem reports a success for it.
        billing.consume("vip");
        billing.restorePurchases();
        billing.restoreItem("vip");
        billing.initializeNative();
        billing.reportStatus("ready");
        billing.reportError("oops");
        // The notifiers reach the engine through the GL thread, so the test waits for it before
        // reading the list.
        GameLauncher.awaitGl(view);
        assertEquals(Arrays.asList(
                "event bought {}", "success gems",
                "details gems inapp 0 tok o1 pkg p1",
                "consumed gems tok",
                "consume failed vip",
                "restored",
                "success vip",
                "connected",
                "status ready",
                "error oops"), ShadowNativeCalls.calls);
    }
}
