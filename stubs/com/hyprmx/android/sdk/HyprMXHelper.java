// Stand-in for the HyprMX SDK's HyprMXHelper (ad service). There is no offer server: prepareOffers
// finds no offer unless a test has set one with setOffer; its answer comes later on the main thread.
// The offer screen's result becomes a listener callback: RESULT_OK completed, RESULT_CANCELED
// cancelled, RESULT_NO_CONTENT no content, RESULT_OPTED_OUT opted out.
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyprmx.android.sdk.api.data.Offer;

public class HyprMXHelper {
    public static final int REQUEST_CODE = 0x4D58;
    public static final int RESULT_NO_CONTENT = Activity.RESULT_FIRST_USER;
    public static final int RESULT_OPTED_OUT = Activity.RESULT_FIRST_USER + 1;

    private static Offer offer;
    private static Offer shownOffer;

    public interface HyprMXListener {
        void onNoContentAvailable();

        void onOfferCancelled(Offer offer);

        void onOfferCompleted(Offer offer);

        void onUserOptedOut();
    }

    public interface OnOffersAvailableResponseReceivedListener {
        void onOffersAvailable(HyprMXPresentation presentation);

        void onNoOffersAvailable();
    }

    public static synchronized void setOffer(Offer newOffer) {
        offer = newOffer;
    }

    static synchronized void setShownOffer(Offer offer) {
        shownOffer = offer;
    }

    public static void prepareOffers(final OnOffersAvailableResponseReceivedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Offer available;
                synchronized (HyprMXHelper.class) {
                    available = offer;
                }
                if (available != null) {
                    listener.onOffersAvailable(new HyprMXPresentation(available));
                } else {
                    listener.onNoOffersAvailable();
                }
            }
        });
    }

    public static void processActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                             HyprMXListener listener) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Offer shown;
        synchronized (HyprMXHelper.class) {
            shown = shownOffer;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onOfferCompleted(shown);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onOfferCancelled(shown);
        } else if (resultCode == RESULT_NO_CONTENT) {
            listener.onNoContentAvailable();
        } else if (resultCode == RESULT_OPTED_OUT) {
            listener.onUserOptedOut();
        }
    }
}
