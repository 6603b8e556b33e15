// Stand-in for the HyprMX SDK's Offer: an offer the HyprMX server serves.
package com.hyprmx.android.sdk.api.data;

public class Offer {
    private final String title;

    public Offer(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
