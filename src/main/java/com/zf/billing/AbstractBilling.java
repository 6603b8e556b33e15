/*
 * Base for a store billing client that relays results to native code. It keeps a map from
 * caller-chosen product keys to ProductInfo entries holding the store sku and type, and subclasses
 * implement connecting, querying and purchasing. Every report is posted with view.queueEvent, so
 * the static native helpers run on the GLSurfaceView renderer thread in the order they were queued
 * and pass their arguments to NativeCalls.
 */
package com.zf.billing;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import game.bridge.NativeCalls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractBilling {
  /**
   * Product type defaults to "inapp" when only a sku is given.
   */
  public static class ProductInfo {
    public String sku;
    public String type;

    public ProductInfo(String sku) {
      this.sku = sku;
      this.type = "inapp";
    }

    public ProductInfo(String sku, String type) {
      this.sku = sku;
      this.type = type;
    }
  }

  public static class PurchaseRecord extends ProductInfo {
    public String developerPayload;
    public String orderId;
    public String packageName;
    public int purchaseState;
    public String productId;
    public String token;

    /**
     * The short form fills developerPayload and token with empty strings rather than null and
     * takes the "inapp" type.
     */
    public PurchaseRecord(String sku,
                          String orderId,
                          int purchaseState,
                          String packageName,
                          String productId) {
      super(sku);
      this.orderId = orderId;
      this.purchaseState = purchaseState;
      this.packageName = packageName;
      this.productId = productId;
      this.developerPayload = "";
      this.token = "";
    }

    public PurchaseRecord(String sku,
                          String orderId,
                          int purchaseState,
                          String packageName,
                          String productId,
                          String developerPayload,
                          String token,
                          String type) {
      super(sku, type);
      this.orderId = orderId;
      this.purchaseState = purchaseState;
      this.packageName = packageName;
      this.productId = productId;
      this.developerPayload = developerPayload;
      this.token = token;
    }
  }

  /**
   * False until a subclass sets it; isReady only reports it.
   */
  protected boolean ready = false;
  protected Activity activity;
  protected GLSurfaceView view;
  protected HashMap<String, ProductInfo> products;

  public AbstractBilling(Activity activity, GLSurfaceView view) {
    this.activity = activity;
    this.view = view;
    this.products = new HashMap<String, ProductInfo>();
  }

  protected static void
  nativePurchaseDetails(String orderId, String packageName, int purchaseState, String sku, String type,
     String purchaseToken, String productId) {
    // Arguments are reordered for the call: sku, type, state, token, order id, package name,
    // product id.
    NativeCalls.bk(sku, type, purchaseState, purchaseToken, orderId, packageName, productId);
  }

  protected static void nativeEventReceived(String eventName, String productsJSON) {
    // Like nativePurchaseSuccessful and nativeRestorePurchasesReceived, this calls NativeCalls.bk,
    // but with a different argument list.
    NativeCalls.bk(eventName, productsJSON);
  }

  protected static void nativePurchaseConsumed(String sku, String purchaseToken) {
    NativeCalls.bo(sku, purchaseToken);
  }
  protected static void nativePurchaseSuccessful(String sku) {
    NativeCalls.bk(sku);
  }
  protected static void nativeRestorePurchasesReceived() {
    NativeCalls.bk();
  }
  protected static void nativeFailedToConsumePurchase(String sku) {
    NativeCalls.bl(sku);
  }
  protected static void nativeBillingConnected() {
    NativeCalls.bl();
  }
  protected static void nativeBillingStatus(String status) {
    NativeCalls.bn(status);
  }
  protected static void nativeReportError(String error) {
    NativeCalls.bm(error);
  }

  /**
   * An unknown key makes get return null, so the sku access throws NullPointerException;
   * hasProduct can check first.
   */
  protected String getSku(String key) {
    return products.get(key).sku;
  }

  /**
   * Order follows HashMap iteration and is unspecified; two keys sharing a sku yield it twice.
   */
  public List<String> getAllSkus() {
    List<String> all = new ArrayList<String>();
    Iterator<Map.Entry<String, ProductInfo>> iter = products.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, ProductInfo> entry = iter.next();
      all.add(entry.getValue().sku);
    }
    return all;
  }

  public abstract void queryProducts(String[] productsIds);

  public abstract void connect();

  public void addProduct(String key, ProductInfo info) {
    products.put(key, info);
  }

  /**
   * eventType is ignored here; every item event starts a purchase of productName.
   */
  public void onItemEvent(String productName, String eventType) {
    purchase(productName);
  }

  public abstract void purchase(String productName);

  public abstract void launchPurchase(String sku, PurchaseRecord record);

  /**
   * Both calls share one task, so the event always reaches native code just before the success for
   * the same sku.
   */
  protected void finishPurchase(final String sku, final String eventName, final String productsJSON) {
    view.queueEvent(new Runnable() {
      public void run() {
        nativeEventReceived(eventName, productsJSON);
        nativePurchaseSuccessful(sku);
      }
    });
  }

  /**
   * Linear scan returning the first key whose sku matches, in HashMap order, or an empty string
   * when none does; a null sku throws on equals.
   */
  protected String findKeyBySku(String sku) {
    Iterator<Map.Entry<String, ProductInfo>> iter = products.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, ProductInfo> entry = iter.next();
      if (sku.equals(entry.getValue().sku)) {
        return entry.getKey();
      }
    }
    return "";
  }

  public abstract boolean isConnected();

  public abstract boolean isConnecting();

  /**
   * Parameters are final so the queued task can capture them.
   */
  protected void queuePurchaseDetails(final String orderId, final String packageName,
                                      final int purchaseState, final String sku,
                                      final String type, final String purchaseToken,
                                      final String productId) {
    view.queueEvent(new Runnable() {
      public void run() {
        nativePurchaseDetails(orderId, packageName, purchaseState, sku, type, purchaseToken, productId);
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  /**
   * Defaults to false for subclasses that do not override it.
   */
  public boolean supportsSubscriptions() {
    return false;
  }

  /**
   * Checks the products map's keys (as given to addProduct), not the ProductInfo sku fields.
   */
  protected boolean hasProduct(String key) {
    return products.containsKey(key);
  }

  protected void consume(final String sku) {
    view.queueEvent(new Runnable() {
      public void run() {
        nativeFailedToConsumePurchase(sku);
      }
    });
  }

  /**
   * Passes the consumed purchase's sku and token together.
   */
  protected void consumePurchase(final String sku, final String purchaseToken) {
    view.queueEvent(new Runnable() {
      public void run() {
        nativePurchaseConsumed(sku, purchaseToken);
      }
    });
  }

  protected void restorePurchases() {
    view.queueEvent(new Runnable() {
      public void run() {
        nativeRestorePurchasesReceived();
      }
    });
  }

  /**
   * A restored item is reported through the same success callback as a new purchase, without the
   * event call that finishPurchase makes.
   */
  protected void restoreItem(final String sku) {
    view.queueEvent(new Runnable() {
      public void run() {
        nativePurchaseSuccessful(sku);
      }
    });
  }

  /**
   * Tells native code that billing has connected.
   */
  protected void initializeNative() {
    view.queueEvent(new Runnable() {
      public void run() {
        nativeBillingConnected();
      }
    });
  }

  /**
   * Status and error strings are forwarded unchanged.
   */
  protected void reportStatus(final String status) {
    view.queueEvent(new Runnable() {
      public void run() {
        nativeBillingStatus(status);
      }
    });
  }

  protected void reportError(final String error) {
    view.queueEvent(new Runnable() {
      public void run() {
        nativeReportError(error);
      }
    });
  }
}
