/*
 * Parses one product's store JSON once, in the package-private constructor, into final fields that
 * the getters return as read; nothing is reparsed or recomputed later.
 */
package com.zf.iap.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store reports them in JSON.
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    /**
     * new JSONObject throws JSONException when the text is not a JSON object; after that the opt
     * getters never throw, so an absent key leaves a string field empty and priceAmountMicros at
     * 0.
     */
    SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.sku = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.priceAmountMicros = o.optLong("price_amount_micros");
        this.priceCurrencyCode = o.optString("price_currency_code");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
