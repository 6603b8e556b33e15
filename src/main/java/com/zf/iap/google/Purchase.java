package com.zf.iap.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String orderId;

    /** Token the store consumes the purchase by. */
    final String token;

    Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        // Throws only if the string is not JSON. The raw string is kept as given, not rebuilt from
        // o, so it still matches the signature over it.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // optString gives an empty string, not an exception, for a missing field, so a purchase
        // without these fields still builds.
        this.sku = o.optString("productId");
        this.orderId = o.optString("orderId");
        this.token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
