package com.zf.iap.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the IAB broadcast intent
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public static final String PURCHASES_UPDATED_ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final PurchasesUpdatedListener listener;

    /**
     * Listener for receiving purchases updated broadcast.
     */
    public interface PurchasesUpdatedListener {
        /** Called when purchases update broadcast received.
         */
        void onPurchasesUpdated();
    }

    /**
     * Every broadcast delivered here triggers the callback, whatever the intent carries; with a
     * null listener the receiver does nothing.
     */
    public IabBroadcastReceiver(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onPurchasesUpdated();
        }
    }
}
