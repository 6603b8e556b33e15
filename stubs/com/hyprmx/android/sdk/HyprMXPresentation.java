// Stand-in for the HyprMX SDK's HyprMXPresentation: a prepared offer; show starts the offer screen for a
// result, which the hosting activity hands to HyprMXHelper.processActivityResult.
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.hyprmx.android.sdk.api.data.Offer;

public class HyprMXPresentation {
    public static final String ACTION_SHOW_OFFER = "com.hyprmx.android.SHOW_OFFER";
    public static final String EXTRA_OFFER_TITLE = "com.hyprmx.android.offer_title";

    private final Offer offer;

    HyprMXPresentation(Offer offer) {
        this.offer = offer;
    }

    public void show(Activity activity) {
        HyprMXHelper.setShownOffer(offer);
        activity.startActivityForResult(new Intent(ACTION_SHOW_OFFER).putExtra(EXTRA_OFFER_TITLE, offer.getTitle()),
                HyprMXHelper.REQUEST_CODE);
    }
}
