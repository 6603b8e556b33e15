package com.zf.iap.google;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a block of information about in-app items.
 */
public class Inventory {
    /**
     * Both maps are keyed by SKU, so adding a second entry for the same SKU replaces the first
     * one.
     */
    Map<String,SkuDetails> skuDetailsMap = new HashMap<String,SkuDetails>();
    Map<String,Purchase> purchaseMap = new HashMap<String,Purchase>();

    /**
     * Package-private, so only code in this package creates inventories.
     */
    Inventory() { 
    }

    /**
     * Return the {@code SkuDetails} for the specified item or {@code null} if not found.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /**
     * Return a list of purchased items.
     */
    List<String> getPurchasedSkus() {
        // Callers get a new list each time; changing it leaves the inventory untouched.
        return new ArrayList<String>(purchaseMap.keySet());
    }

    /**
     * Adds SkuDetails to the inventory.
     */
    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    /**
     * Adds Purchase to the inventory.
     */
    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    /**
     * Returns the purchase information for a given product
     * or {@code null} if there is no purchase.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * Returns a list contains all current user purchases.
     */
    List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }

    /** Returns whether there is purchase data for the given product. */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /** Returns whether we have details for the given product. */
    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    /**
     * Erase a purchase from the inventory. Does nothing if there
     * is no purchase.
     */
    public void removePurchase(String sku) {
        if (purchaseMap.containsKey(sku)) {
            purchaseMap.remove(sku);
        }
    }

    /**
     * Returns a list of skus for the given item type.
     *
     * @param itemType the item type
     */
    List<String> getSkusByItemType(String itemType) {
        List<String> results = new ArrayList<String>();
        Collection<Purchase> purchases = purchaseMap.values();

        for (Purchase purchase : purchases) {
            // A null itemType matches nothing. A purchase whose own item type is null throws
            // NullPointerException here.
            if (purchase.getItemType().equals(itemType)) {
                results.add(purchase.getSku());
            }
        }

        return results;
    }
}
