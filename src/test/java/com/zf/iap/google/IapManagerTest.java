/*
 * Drives the in-app billing manager against an in-process billing service under Robolectric. The
 * shadow replaces each engine callback with a recorded line. expect then waits until enough lines
 * exist, asserts the exact list and clears it. installStore makes the billing bind intent resolve
 * to the service; without it, setup reports false. The tests cover setup, product queries,
 * purchase flows that return through the activity's intent sender result, and restore and consume
 * stopping at the signature check. They also cover how the manager stops taking activity results
 * after cleanup or an activity-destroy event.
 */
package com.zf.iap.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.zf.GameLauncher;
import com.zf.PlatformServiceLocator;
import com.zf.ZView;
import com.zf.battlebots.BattlebotsActivity;
import com.zf.events.ActivityDestroyEvent;
import com.zf.events.ActivityResultEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IapManagerTest.ShadowIapManager.class)
public class IapManagerTest {
    /** Records what IapManager tells the engine. */
    @Implements(IapManager.class)
    public static class ShadowIapManager {
        /**
         * Synchronized, because callbacks are recorded from the service's threads and the GL
         * thread while expect reads the list.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Implementation protected void onSetupFinished(long id, boolean ok) { calls.add("setup " + id + " " + ok); }
        /**
         * Only the sku, price and title of each product's details are recorded.
         */
        @Implementation protected void onSkuDetailsReceived(long id, SkuDetails d) { calls.add("details " + d.getSku() + " " + d.getPrice() + " " + d.getTitle()); }
        @Implementation protected void onPurchaseSucceeded(long id, String sku, String order, String info) { calls.add("bought " + sku); }
        @Implementation protected void onPurchaseCanceled(long id, String sku) { calls.add("canceled " + sku); }
        @Implementation protected void onPurchaseFailed(long id, String sku, String why) { calls.add("failed " + sku + ": " + why); }
        @Implementation protected void onPurchaseRestored(long id, String sku, String order, String info) { calls.add("restored " + sku); }
        @Implementation protected void onRestorePurchasesSucceeded(long id) { calls.add("restore ok"); }
        @Implementation protected void onRestorePurchasesFailed(long id, String why) { calls.add("restore failed: " + why); }
        @Implementation protected void onRequestProductsSucceeded(long id) { calls.add("products ok"); }
        @Implementation protected void onRequestProductsFailed(long id, String why) { calls.add("products failed: " + why); }
        @Implementation protected void onConsumeSucceeded(long id, String sku) { calls.add("consumed " + sku); }
        @Implementation protected void onConsumeFailed(long id, String sku, String why) { calls.add("consume failed " + sku + ": " + why); }
    }

    /** A bus subscriber after the manager: sees the results the manager let through. */
    public static class Probe {
        /**
         * Counts the results that reached this subscriber. A result the manager consumed does not
         * raise the count.
         */
        int results;

        @Subscribe
        public void onResult(ActivityResultEvent event) { results++; }
    }

    /** A signature of the right size that no key made. */
    private static final String WRONG_SIGNATURE = Base64.encodeToString(new byte[256], Base64.NO_WRAP);

    private ActivityController<BattlebotsActivity> controller;
    private ZView view;
    /**
     * Set by installStore and used to define products and grant purchases. It stays null in a test
     * until installStore runs.
     */
    private InAppBillingService store;
    /**
     * Every manager a test creates, so that tearDown can clean each one up before the app is
     * reset.
     */
    private final List<IapManager> managers = new ArrayList<IapManager>();

    @Before
    public void setUp() {
        ShadowIapManager.calls.clear();
        controller = GameLauncher.launch();
        view = GameLauncher.view(controller);
        // The locator keeps the first test's application otherwise.
        PlatformServiceLocator.instance().setGlobalContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (IapManager m : managers) {
            // Cleanup stops a manager from taking activity results, as the last test shows, so no
            // manager keeps consuming results after its test.
            m.cleanup();
        }
        GameLauncher.reset();
    }

    /** Puts the stand-in billing service on the device as the Play Store would. */
    private void installStore() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager must resolve this action in the vending package, so both are set to
        // match the manager's bind request.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // setupService creates the service through its lifecycle. Its onBind binder is then
        // returned to any bindService call for the intent.
        store = Robolectric.setupService(InAppBillingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store.onBind(bind));
    }

    private IapManager manager(long id, boolean ok) {
        // Every constructor ends in a setup report. The manager waits for it, so later calls start
        // from a finished setup. ok is false whenever installStore has not run.
        IapManager m = new IapManager(id);
        managers.add(m);
        expect("setup " + id + " " + ok);
        return m;
    }

    /** Waits for the store's threads, the main looper and the GL thread, then checks what the engine was told. */
    private void expect(String... expected) {
        // At most 300 rounds. Each round idles the main looper, waits for GL, and sleeps 10 ms if
        // lines are still missing, so the wait lasts at least about 3 seconds. With no arguments,
        // the loop never runs and the assertion checks that nothing was reported.
        for (int i = 0; i < 300 && ShadowIapManager.calls.size() < expected.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            GameLauncher.awaitGl(view);
            if (ShadowIapManager.calls.size() < expected.length) {
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
        }
        assertEquals(Arrays.asList(expected), new ArrayList<String>(ShadowIapManager.calls));
        ShadowIapManager.calls.clear();
    }

    /** Runs the store's purchase screen the flow started and hands its result to the game activity. */
    private void finishFlow() {
        Activity game = controller.get();
        ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
        // The purchase flow must have been launched with request code 14242. The last test feeds
        // the same code back by hand.
        assertEquals(14242, request.requestCode);
        // The purchase screen the service started is the next started activity. Building it runs
        // its logic, and its result code and intent go to the game's onActivityResult.
        Intent flow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(InAppBillingService.PurchaseFlowActivity.class, flow).setup().get();
        shadowOf(game).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void setupReportsWhetherTheDeviceHasTheBillingService() {
        // Before installStore, setup reports false. After it, a new manager reports true.
        manager(5, false);
        installStore();
        manager(6, true);
    }

    @Test
    public void productsReportDetailsThenSuccess_aFailedQueryItsReason() {
        // Without a set-up helper the query fails with the helper's reason.
        manager(2, false).requestProductsData(new String[] {"gems"}, new String[0]);
        expect("products failed: IAB helper is not set up. Can't perform operation: queryInventory");

        installStore();
        IapManager iap = manager(1, true);
        store.defineProduct("inapp", "gems", "$1.99", "Gems");
        store.defineProduct("inapp", "vip", "$5", "VIP");
        // gems and coins are asked for as in-app items and vip as a subscription. vip was defined
        // only as in-app and coins not at all, so only gems' details come back, followed by the
        // success.
        iap.requestProductsData(new String[] {"gems", "coins"}, new String[] {"vip"});
        expect("details gems $1.99 Gems", "products ok");

        // The purchase check: an owned purchase that doesn't verify fails the whole query.
        store.givePurchase("inapp", "gems", WRONG_SIGNATURE);
        iap.requestProductsData(new String[] {"gems"}, new String[0]);
        expect("products failed: Signature verification failed for sku gems");
    }

    @Test
    public void purchaseFlowsThroughTheCurrentActivity() {
        installStore();
        IapManager iap = manager(1, true);
        // With no purchase granted, the screen's result is reported as a cancel for the sku.
        iap.purchase("gems");
        finishFlow();
        expect("canceled gems");

        // A subscription purchase with a failing signature is granted first, so the flow's result
        // fails verification.
        store.givePurchase("subs", "vip", WRONG_SIGNATURE);
        iap.purchaseSubscription("vip");
        finishFlow();
        expect("failed vip: Signature verification failed for sku vip");

        // The store now answers "already owned" (7), and nothing is cached.
        iap.purchaseSubscription("vip");
        // No flow runs here. The failure is reported directly from the purchase call.
        expect("failed vip: Unable to buy item vip");
    }

    @Test
    public void restoreAndConsumeStopAtThePurchaseCheck() throws Exception {
        installStore();
        IapManager iap = manager(1, true);
        // Without inventory loaded, consume fails with the manager's own message.
        iap.consume("gems");
        expect("consume failed gems: Purchases info is unavailable.");

        store.givePurchase("inapp", "gems", WRONG_SIGNATURE);
        // Restore reads the owned purchases and stops at the first one that fails verification.
        iap.restorePurchases();
        expect("restore failed: Signature verification failed for sku gems");

        // A consume past this point needs a verified purchase: no test can sign with the project's key.
    }

    @Test
    public void activityResultsReachTheHelperUntilCleanupOrDestroy() {
        installStore();
        IapManager iap = manager(1, true);
        Probe probe = new Probe();
        PlatformServiceLocator.instance().getEventBus().register(probe);
        Activity game = controller.get();

        iap.purchase("gems");
        // Request code 1 is not the manager's, so the result passes on to the probe.
        shadowOf(game).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(1, probe.results);
        // The helper takes its own result off the bus.
        shadowOf(game).callOnActivityResult(14242, Activity.RESULT_CANCELED, null);
        expect("canceled gems");
        assertEquals(1, probe.results);

        iap.purchase("gems");
        // After cleanup, the manager no longer takes its own request code, so this result also
        // reaches the probe.
        iap.cleanup();
        shadowOf(game).callOnActivityResult(14242, Activity.RESULT_CANCELED, null);
        assertEquals(2, probe.results);

        IapManager other = manager(2, true);
        PlatformServiceLocator.instance().getEventBus().unregister(probe);
        // Registering again puts the probe after the new manager in the bus's delivery order.
        PlatformServiceLocator.instance().getEventBus().register(probe);
        other.purchase("gems");
        // The destroy event unregisters the manager, so the result after it reaches the probe.
        PlatformServiceLocator.instance().getEventBus().post(new ActivityDestroyEvent());
        shadowOf(game).callOnActivityResult(14242, Activity.RESULT_CANCELED, null);
        assertEquals(3, probe.results);
        PlatformServiceLocator.instance().getEventBus().unregister(probe);
        // Checks that neither of the last two cancelled results was reported to the engine.
        expect();
    }
}
