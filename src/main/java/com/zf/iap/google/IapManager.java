/*
 * Bridges Google Play in-app billing, through IabHelper, to native code. Public entry points move
 * work onto the UI thread to start purchases, consumes, product queries and restores. Each
 * IabHelper listener then hands its outcome to a worker thread before calling one of the native
 * on... methods, which receive the current callbackId. A cached Inventory of purchases is shared
 * between those threads through synchronized helpers, so consume and restore can answer from it.
 * Activity results and activity destruction arrive from the event bus, and cleanup releases the
 * helper and the bus registration.
 */
package com.zf.iap.google;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.zf.PlatformServiceLocator;
import com.zf.events.ActivityDestroyEvent;
import com.zf.events.ActivityResultEvent;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

/**
 * Object implements interactions with {@link IabHelper} class.
 */
public class IapManager {
    /** Log Tag string */
    private static final String LOG_TAG = "IapManager";

    /** Request code for starting purchase dialog */
    private static final int REQUEST_CODE = 14242;

    /** Helper object for interaction with Google Play Service */
    private IabHelper helper;

    /** Callback id for sending to native */
    private long callbackId;

    /** Is helper setup successfully */
    private boolean isSetupSuccessful = false;

    /** Is all actual inventory data loaded */
    private boolean isInventoryLoaded = false;

    /** Inventory item for restore purchases */
    private Inventory inventory;

    /**
     * callbackId is the handle every native callback receives, so native code can match replies to
     * this manager; registration happens before setup so activity events are seen from the start.
     */
    public IapManager(long callbackId) {
        this.callbackId = callbackId;

        PlatformServiceLocator.instance().getEventBus().register(this);

        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAme6IvaSYaEMnbSASyddR3tFlu21Q5xB/B9IiveoH8IJPWT72F4pk1SPsMaoUlDFn/2Sa0oiNwzsyTCZSJFJQF46TFpSLJR+FTsZu21h+/fMqgAlyZZTh2nwEfcVbEzAWbDvjArhN+DaAhwi4Q75w6k8H000wlR4PRN07kA2OfXs/3aXmlu065XlZ4Ivr7+M2MZH5klKzbwwMz+J6x1S6MqDc+i2EsAZ9YvCnH0Z/R+pVKpXf2CH+ZK0hKuGjhxtaG8v60qbwBlvq+50mb7CjD0ZvDv4PPFTsH0dOsPGSiPM/9yDlumg8+uEisoQWdckP7ZRRYERMSFrnTPGMcZ1AwQIDAQAB";

        // The key string is passed to IabHelper as given, presumably for checking purchase
        // signatures in that class.
        helper = new IabHelper(PlatformServiceLocator.instance().getGlobalContext(), base64EncodedPublicKey);

        // Setup runs asynchronously: isSetupSuccessful stays false until this listener fires, and
        // onActivityResult ignores events while it is false.
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                isSetupSuccessful = result.isSuccess();

                if (!isSetupSuccessful) {
                    Log.w(LOG_TAG, "In-app billing is unavailable: " + result);
                }

                // The native setup notice is posted to a worker thread, like every other native
                // callback here, rather than run on the listener's thread; it reports
                // isSetupSuccessful as set just above.
                PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                    public void run() { IapManager.this.onSetupFinished(IapManager.this.callbackId, isSetupSuccessful); }
                });
            }
        });
    }

    /**
     * Zeroing callbackId means any callback still queued afterwards reports 0 instead of the old
     * handle; dispose releases the billing helper, and unregistering stops further activity
     * events.
     */
    public void cleanup() {
        callbackId = 0;

        helper.dispose();

        PlatformServiceLocator.instance().getEventBus().unregister(this);
    }

    /**
     * On activity destruction the helper is told first, with any exception only logged so that the
     * unregister below still runs.
     */
    @Subscribe
    public void onActivityDestroy(ActivityDestroyEvent event) {
        try {
            helper.onActivityDestroyed();
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "zOnDestroy", e);
        }

        PlatformServiceLocator.instance().getEventBus().unregister(this);
    }

    /**
     * Events are only forwarded after a successful setup; if the helper claims the event, further
     * delivery is cancelled so other subscribers do not handle the purchase result again.
     */
    @Subscribe
    public void onActivityResult(ActivityResultEvent event) {
        if (isSetupSuccessful) {
            try {
                if (helper.handleActivityResult(event.requestCode, event.resultCode, event.data)) {
                    PlatformServiceLocator.instance().getEventBus().cancelEventDelivery(event);
                }
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "onActivityResult()", e);
            }
        }
    }

    /**
     * Launches a one-time product purchase on the UI thread; the outcome arrives later through the
     * native purchase callbacks.
     */
    public void purchase(final String sku) {
        PlatformServiceLocator.instance().getActivity().runOnUiThread(new Runnable() {
            public void run() { launchPurchaseFlow(sku, "inapp"); }
        });
    }

    /**
     * Same flow as purchase but with the subscription item type.
     */
    public void purchaseSubscription(final String sku) {
        PlatformServiceLocator.instance().getActivity().runOnUiThread(new Runnable() {
            public void run() { launchPurchaseFlow(sku, "subs"); }
        });
    }

    /**
     * Consume needs the cached Inventory, which is filled by a product query or restore, or by a
     * successful purchase; without it, or without a purchase for the sku, the failure is reported
     * at once on the caller's thread.
     */
    public void consume(final String sku) {
        if (inventory == null) {
            onConsumeFailed(callbackId, sku, "Purchases info is unavailable.");
            return;
        }

        final Purchase purchase = inventory.getPurchase(sku);
        if (purchase == null) {
            onConsumeFailed(callbackId, sku, "Purchase " + sku + " is not found.");
            return;
        }

        PlatformServiceLocator.instance().getActivity().runOnUiThread(new Runnable() {
            public void run() { consumePurchase(purchase); }
        });
    }

    /**
     * Both arrays are turned into lists and sent to queryProducts; each must be non-null for
     * Arrays.asList to accept it.
     */
    public void requestProductsData(final String[] productIds, final String[] subsIds) {
        PlatformServiceLocator.instance().getActivity().runOnUiThread(new Runnable() {
            public void run() { queryProducts(Arrays.asList(productIds), Arrays.asList(subsIds)); }
        });
    }

    public void restorePurchases() {
        // Once any inventory query has succeeded, restore replays the cached purchases on the
        // caller's thread instead of querying Google Play again.
        if (isInventoryLoaded) {
            notifyRestoredPurchases();

            onRestorePurchasesSucceeded(callbackId);

            return;
        }

        PlatformServiceLocator.instance().getActivity().runOnUiThread(new Runnable() {
            public void run() { queryPurchasesForRestore(); }
        });
    }

    /**
     * Build json structure with a running purchase
     * @param p Running purchase
     * @return json structure with a running purchase
     */
    private String buildPurchaseJson(Purchase p) {
        // Produces {"signature" : "<sig>", "purchase-info" : "<base64>"}, where the purchase JSON
        // is Base64-encoded; for example, an original JSON of "ab" becomes "YWI=".
        byte[] utfBytes;

        try {
            utfBytes = p.getOriginalJson().getBytes("UTF-8");
        }
        catch (Exception e) {
            // If encoding throws, the purchase-info becomes an empty Base64 string rather than the
            // call failing.
            utfBytes = new byte[] {};
        }

        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the quoted JSON
        // value.
        String purchaseInfo = Base64.encodeToString(utfBytes, Base64.NO_WRAP);

        return "{\"signature\" : \"" + p.getSignature() + "\", \"purchase-info\" : \"" + purchaseInfo + "\"}";
    }

    /**
     * Runs on the UI thread; both a failed result and an exception thrown while starting the query
     * end in onRestorePurchasesFailed.
     */
    private void queryPurchasesForRestore() {
        try {
            helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onInventoryQueried(IabResult result, Inventory inventory) {
                    if (result.isSuccess()) {
                        // Caching the inventory sets isInventoryLoaded, so later restore calls
                        // skip this query.
                        setInventory(inventory);

                        PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                            public void run() {
                                notifyRestoredPurchases();

                                onRestorePurchasesSucceeded(callbackId);
                            }
                        });
                    }
                    else {
                        PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                            public void run() {
                                onRestorePurchasesFailed(callbackId, result.getMessage());
                            }
                        });
                    }
                }
            });
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Restore purchases exception: " + e);

            PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                public void run() { onRestorePurchasesFailed(callbackId, e.getMessage()); }
            });
        }
    }

    /**
     * Both fields change together under the lock, so synchronized readers never see the flag set
     * without the inventory.
     */
    private synchronized void setInventory(Inventory inventory) {
        this.inventory = inventory;
        this.isInventoryLoaded = true;
    }

    /**
     * Called after a successful consume so that a later restore no longer reports the consumed
     * item.
     */
    private synchronized void removePurchase(String sku) {
        if (inventory != null) {
            inventory.removePurchase(sku);
        }
    }

    /**
     * A random UUID is passed as the developer payload for each launch; failures to start the flow
     * are reported through onPurchaseFailed on a worker thread.
     */
    private void launchPurchaseFlow(final String sku, String type) {
        IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(IabResult result, final Purchase purchase) {
                boolean wasError = !result.isSuccess();

                if (!wasError) {
                    // The new purchase enters the cache, creating one if needed, so consume can
                    // find it before any inventory query has run.
                    addPurchase(purchase);

                    PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                        public void run() {
                            String purchaseJson = buildPurchaseJson(purchase);

                            onPurchaseSucceeded(callbackId, purchase.getSku(), purchase.getOrderId(), purchaseJson);
                        }
                    });

                    return;
                }

                // Purchase flow was cancelled by the user
                if (result.getResponse() == -1005) {
                    PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                        public void run() { onPurchaseCanceled(callbackId, sku); }
                    });

                    return;
                }

                // Item is already owned: report the known purchase, if any
                Purchase restoredPurchase = null;
                // Only for response 7 is the cached purchase looked up; if it is found, the caller
                // gets onPurchaseSucceeded with the stored data, and otherwise onPurchaseFailed
                // with the result message.
                if (result.getResponse() == 7) {
                    restoredPurchase = inventory != null ? inventory.getPurchase(sku) : null;
                }

                final Purchase purchase2 = restoredPurchase;

                PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                    public void run() {
                        if (purchase2 != null) {
                            String purchaseJson = buildPurchaseJson(purchase2);

                            onPurchaseSucceeded(callbackId, purchase2.getSku(), purchase2.getOrderId(), purchaseJson);
                        }
                        else {
                            onPurchaseFailed(callbackId, sku, result.getMessage());
                        }
                    }
                });
            }
        };

        // The activity is read here, on the UI thread, because the purchase flow needs it to start
        // its dialog.
        Activity activity = PlatformServiceLocator.instance().getActivity();
        try {
            helper.launchPurchaseFlow(
                    activity, sku, type, null, REQUEST_CODE, listener, UUID.randomUUID().toString());
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Purchase exception: " + e);

            PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                public void run() { onPurchaseFailed(callbackId, sku, e.getMessage()); }
            });
        }
    }

    /**
     * Queries purchases plus details for the given product and subscription skus; success replaces
     * the whole cached inventory.
     */
    private void queryProducts(List<String> itemSkus, List<String> subsSkus) {
        try {
            helper.queryInventoryAsync(true, itemSkus, subsSkus, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onInventoryQueried(IabResult result, final Inventory inv) {
                    if (result.isSuccess()) {
                        setInventory(inv);

                        // One onSkuDetailsReceived call is made per details entry, before the
                        // worker-thread task that reports purchases and overall success is
                        // scheduled.
                        for (SkuDetails skuDetails : inv.skuDetailsMap.values()) {
                            onSkuDetailsReceived(callbackId, skuDetails);
                        }

                        PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                            public void run() {
                                notifyRestoredPurchases();

                                onRequestProductsSucceeded(callbackId);
                            }
                        });
                    }
                    else {
                        PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                            public void run() { onRequestProductsFailed(callbackId, result.getMessage()); }
                        });
                    }
                }
            });
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Query inventory async exception: " + e);

            PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                public void run() { onRequestProductsFailed(callbackId, e.getMessage()); }
            });
        }
    }

    /**
     * Reports each cached purchase through onPurchaseRestored, in the order of the inventory's key
     * list; an inventory with no purchases produces no calls.
     */
    private synchronized void notifyRestoredPurchases() {
        for (String sku : inventory.getPurchasedSkus()) {
            Purchase purchase = inventory.getPurchase(sku);

            String purchaseJson = buildPurchaseJson(purchase);

            onPurchaseRestored(callbackId, purchase.getSku(), purchase.getOrderId(), purchaseJson);
        }
    }

    private void consumePurchase(final Purchase purchase) {
        try {
            helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(final Purchase consumedPurchase, IabResult result) {
                    if (result.isSuccess()) {
                        // The cache is updated before the success is reported, so a consume
                        // followed by a restore does not list the item again.
                        removePurchase(consumedPurchase.getSku());

                        PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                            public void run() { onConsumeSucceeded(callbackId, consumedPurchase.getSku()); }
                        });
                    }
                    else {
                        PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                            public void run() { onConsumeFailed(callbackId, purchase.getSku(), result.getMessage()); }
                        });
                    }
                }
            });
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Consume purchase exception: " + e);

            PlatformServiceLocator.instance().runOnWorkerThread(new Runnable() {
                public void run() { onConsumeFailed(callbackId, purchase.getSku(), e.getMessage()); }
            });
        }
    }

    /**
     * Lazily creates an Inventory; a purchase with the same sku replaces the earlier one, because
     * Inventory keys purchases by sku.
     */
    private synchronized void addPurchase(Purchase purchase) {
        if (inventory == null) {
            inventory = new Inventory();
        }

        inventory.addPurchase(purchase);
    }

    /**
     * These methods are implemented outside Java through JNI; each takes the callbackId supplied
     * to the constructor, or 0 after cleanup.
     */
    private native void onSetupFinished(long callbackId, boolean isSetupSuccessful);
    private native void onSkuDetailsReceived(long callbackId, SkuDetails skuDetails);
    private native void onPurchaseSucceeded(long callbackId, String purchaseId, String orderId, String purchaseInfo);
    private native void onPurchaseCanceled(long callbackId, String purchaseId);
    private native void onPurchaseFailed(long callbackId, String productId, String reason);
    private native void onPurchaseRestored(long callbackId, String purchaseId, String orderId, String purchaseInfo);
    private native void onRestorePurchasesSucceeded(long callbackId);
    private native void onRestorePurchasesFailed(long callbackId, String reason);
    private native void onRequestProductsSucceeded(long callbackId);
    private native void onRequestProductsFailed(long callbackId, String reason);
    private native void onConsumeSucceeded(long callbackId, String purchaseId);
    private native void onConsumeFailed(long callbackId, String purchaseId, String reason);
}
