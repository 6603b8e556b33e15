// Stand-in for the Play Store's in-app billing service (bound by the action
// com.android.vending.billing.InAppBillingService.BIND). It answers as an account that paid for
// nothing: billing supported, no purchases owned, details only for products a test defined, and a
// purchase flow the user cancels. Only a test's own calls on the instance change that:
// defineProduct, and givePurchase with the signature the test chose (signed by no key of the app).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InAppBillingService extends Service {
    private static final int BILLING_OK = 0;
    private static final int BILLING_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_ITEM_NOT_OWNED = 8;

    /** sku -> {type, details JSON} */
    private final Map<String, String[]> products = new HashMap<String, String[]>();
    /** sku -> {type, purchase JSON, signature, token} */
    private final Map<String, String[]> purchases = new LinkedHashMap<String, String[]>();
    /** Given purchases a purchase flow has already completed with */
    private final Set<String> handedOver = new HashSet<String>();

    /** A product the store knows, with its details. */
    public void defineProduct(String type, String sku, String price, String title) {
        try {
            products.put(sku, new String[] {type,
                    new JSONObject().put("productId", sku).put("type", type).put("price", price)
                    .put("title", title).toString()});
        }
        catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A purchase the account owns from now on: listed and consumable. The first purchase flow of
     * its product completes with it; later ones answer that the item is already owned.
     */
    public void givePurchase(String type, String sku, String signature) {
        String token = "token." + sku;
        try {
            String json = new JSONObject().put("orderId", "order." + sku).put("packageName", getPackageName())
                    .put("productId", sku).put("purchaseState", 0).put("purchaseToken", token).toString();
            purchases.put(sku, new String[] {type, json, signature, token});
        }
        catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return BILLING_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                String[] product = products.get(sku);
                if (product != null && product[0].equals(type)) {
                    details.add(product[1]);
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", BILLING_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            if (handedOver.contains(sku)) {
                answer.putInt("RESPONSE_CODE", BILLING_ITEM_ALREADY_OWNED);
                return answer;
            }

            Intent flow = new Intent(InAppBillingService.this, PurchaseFlowActivity.class);
            String[] purchase = purchases.get(sku);
            if (purchase != null) {
                handedOver.add(sku);
                flow.putExtra("INAPP_PURCHASE_DATA", purchase[1]).putExtra("INAPP_DATA_SIGNATURE", purchase[2]);
            }
            answer.putInt("RESPONSE_CODE", BILLING_OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, flow,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (String[] purchase : purchases.values()) {
                if (purchase[0].equals(type)) {
                    data.add(purchase[1]);
                    signatures.add(purchase[2]);
                }
            }
            // Unlike the Play Store, this stub leaves out INAPP_PURCHASE_ITEM_LIST and any
            // continuation token, so every purchase of the type comes in one page.
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", BILLING_OK);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (Map.Entry<String, String[]> entry : purchases.entrySet()) {
                if (entry.getValue()[3].equals(purchaseToken)) {
                    purchases.remove(entry.getKey());
                    handedOver.remove(entry.getKey());
                    return BILLING_OK;
                }
            }
            return BILLING_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The store's purchase screen: it hands back the purchase the flow was started with, and
     * otherwise the user cancels.
     */
    public static class PurchaseFlowActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent flow = getIntent();
            if (flow.hasExtra("INAPP_PURCHASE_DATA")) {
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", InAppBillingService.BILLING_OK).putExtras(flow));
            }
            else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
