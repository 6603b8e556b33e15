/*
 * Wraps the store's in-app billing service through its AIDL interface. startSetup binds the
 * service and sets setupDone once billing is supported; the other operations throw
 * IllegalStateException before that. A purchase spans two calls: launchPurchaseFlow saves the
 * request code, item type and listener, and handleActivityResult later matches the activity result
 * to them, then parses and verifies the purchase. Inventory queries and consumption block on the
 * service, so each runs on a new thread and posts its result to the main looper. dispose unbinds
 * the service and clears the state.
 */
package com.zf.iap.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3 of its interface), bound by intent.
 * Every purchase the store reports is checked against the app's public key; one whose signature
 * does not verify is refused as a failure.
 */
public class IabHelper {
    private static final String LOG_TAG = "IabHelper";

    /** Store response codes */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also reported by startSetup when no billing service can be bound.
     */
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Helper error codes */
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /** Keys of the billing service's bundles */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Sent with every service call; startSetup checks the service supports this version for in-app
     * items.
     */
    private static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onInventoryQueried(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Binding and unbinding use the application context, never the context passed in.
     */
    private final Context context;
    /**
     * Base64 of an X.509-encoded RSA public key, decoded again on each verification.
     */
    private final String signatureBase64;

    /**
     * Becomes true only after isBillingSupported returns OK. checkSetupDone throws while it is
     * false, and dispose resets it.
     */
    private boolean setupDone = false;
    /**
     * Null until the connection arrives, and again after a disconnect or dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConn;

    /** The purchase flow waiting for its activity result, if any */
    private int requestCode;
    /**
     * The activity result does not carry the item type, so handleActivityResult builds the
     * Purchase with this saved value.
     */
    private String purchasingItemType;
    /**
     * Non-null only while a flow waits for its result. handleActivityResult clears it before
     * calling out, so each flow's listener is called at most once.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Binds the store's billing service and checks it supports billing. Without such a service on
     * the device the listener is told at once that billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // bindService needs the connection, so it is built first. The listener is called later
        // from onServiceConnected, not from startSetup itself.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Only in-app support is checked; support for subscriptions is not.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Set before the listener runs, so the listener can start operations from its
                    // callback.
                    setupDone = true;
                }
                catch (RemoteException e) {
                    listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When no service answers the intent, the short-circuit skips bindService. Either failure
        // clears serviceConn, so dispose never unbinds a connection that was not bound.
        if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            serviceConn = null;
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** Unbinds the service; the helper can't be used afterwards. */
    public void dispose() {
        setupDone = false;
        // Null after a failed or missing setup, so in that case nothing is unbound.
        if (serviceConn != null) {
            context.unbindService(serviceConn);
        }
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    /** The activity that launched a purchase flow is gone, so its result will never come. */
    public void onActivityDestroyed() {
        // The request code and item type stay, but with no listener handleActivityResult returns
        // false for any later result.
        purchaseListener = null;
    }

    /**
     * Finishes the pending purchase flow with the activity's result.
     * @return true when the result was this helper's purchase request
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one that arrives with no flow pending, is left
        // for the caller to handle.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }

        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any callback, so a second result with the same code returns false.
        purchaseListener = null;

        // Checks run in this order: user cancel, any other non-OK result or missing data, the
        // store's code, the purchase data, parsing, then the signature. The first check that fails
        // ends the flow with a null purchase.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
            return true;
        }

        // The store leaves the response code out when it is OK.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        // Only the purchase data is required here; the signature is judged by verifyPurchase.
        if (purchaseData == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature."), null);
            return true;
        }

        Purchase purchase;
        try {
            purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
        }
        catch (JSONException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }

        // A purchase that parses but fails verification never reaches the listener, which gets
        // null with IABHELPER_VERIFICATION_FAILED.
        if (!verifyPurchase(purchase)) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), null);
            return true;
        }

        listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    /**
     * Starts the store's purchase UI from the activity; the result comes back to the activity
     * with requestCode and must be passed to handleActivityResult. oldSkus is not used: no
     * subscription is replaced.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws before setup finishes, ahead of any listener call.
        checkSetupDone("launchPurchaseFlow");

        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            // Bundle.getInt gives 0, that is OK, when the bundle has no response code.
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // The flow's state is stored before the intent is sent, so a result arriving for this
            // requestCode finds it.
            this.requestCode = requestCode;
            purchasingItemType = itemType;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e) {
            // Cleared when sending fails, so a later result with this code is not taken for this
            // purchase.
            purchaseListener = null;
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
        catch (RemoteException e) {
            // Only getBuyIntent throws this, and it runs before any state is stored, so there is
            // nothing to clear.
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Owned purchases only, without product details.
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Queries the owned purchases (and, if asked, the details of the owned and the given products)
     * on a background thread; the listener is called on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");

        // The handler is bound to the main looper, so the listener runs on the main thread
        // whatever thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // Starts as success. Any IabException replaces it with that exception's result and
                // nulls the partial inventory, so the listener gets either a complete inventory or
                // null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = new Inventory();
                try {
                    // Purchases are queried before details, so querySkuDetails can include the
                    // owned products just found.
                    queryPurchases(inv, ITEM_TYPE_INAPP);
                    queryPurchases(inv, ITEM_TYPE_SUBS);
                    if (querySkuDetails) {
                        querySkuDetails(inv, ITEM_TYPE_INAPP, moreItemSkus);
                        querySkuDetails(inv, ITEM_TYPE_SUBS, moreSubsSkus);
                    }
                }
                catch (IabException e) {
                    result = e.getResult();
                    inv = null;
                }

                final IabResult resultF = result;
                final Inventory invF = inv;
                handler.post(new Runnable() {
                    public void run() { listener.onInventoryQueried(resultF, invF); }
                });
            }
        }, "iab-query").start();
    }

    /**
     * Consumes the purchase on a background thread; the listener is called on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");

        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // Consumes by the purchase token. A non-OK code becomes a failed result
                    // instead of an exception.
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
                    result = response == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                            : new IabResult(response, "Error consuming sku " + purchase.getSku());
                }
                catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
                }

                final IabResult resultF = result;
                handler.post(new Runnable() {
                    public void run() { listener.onConsumeFinished(purchase, resultF); }
                });
            }
        }, "iab-consume").start();
    }

    /**
     * Runs on the caller's thread, so misuse throws there and not on a worker thread.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void queryPurchases(Inventory inv, String itemType) throws IabException {
        try {
            // The null continuation token asks for the first page of owned items.
            Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
            int response = ownedItems.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }

            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signatures are paired by index. One purchase failing verification fails the
            // whole query.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                Purchase purchase = new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i));
                if (!verifyPurchase(purchase)) {
                    throw new IabException(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                }
                inv.addPurchase(purchase);
            }
        }
        catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        }
        catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /** Details are asked for the owned products of the type and the given ones. */
    private void querySkuDetails(Inventory inv, String itemType, List<String> moreSkus) throws IabException {
        // Starts from the owned SKUs of this type and adds each given SKU not already present. For
        // example, owned [a] plus given [a, b] asks for [a, b].
        ArrayList<String> skuList = new ArrayList<String>(inv.getSkusByItemType(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // With nothing to ask for, the service is not called and no details of this type are
        // added.
        if (skuList.isEmpty()) {
            return;
        }

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        try {
            Bundle skuDetails = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, querySkus);
            int response = skuDetails.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying prices of items).");
            }

            // One bad details JSON fails the whole query as IABHELPER_BAD_RESPONSE.
            for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                inv.addSkuDetails(new SkuDetails(json));
            }
        }
        catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying sku details.", e);
        }
        catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while querying sku details.", e);
        }
    }

    /**
     * Checks the purchase's signature of its JSON (SHA1withRSA) against the app's public key. A
     * missing or undecodable signature or key never verifies.
     */
    private boolean verifyPurchase(Purchase purchase) {
        // A missing signature returns false before any key work is done.
        if (TextUtils.isEmpty(purchase.getSignature())) {
            Log.w(LOG_TAG, "Purchase of " + purchase.getSku() + " is not signed.");
            return false;
        }

        try {
            // The key is rebuilt on every call. A bad Base64 string or key spec ends in the catch
            // below and gives false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signed bytes are the UTF-8 encoding of getOriginalJson().
            sig.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return sig.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        }
        catch (Exception e) {
            // Every failure is logged and counted as not verified, never thrown.
            Log.e(LOG_TAG, "Signature verification of " + purchase.getSku() + " failed", e);
            return false;
        }
    }
}
