/*
 * Abstraction over a watched Android View, exposing its visibility, a refresh step and its bounds
 * as a Rect.
 */
package com.ads.tracking.sdk.video;

import android.graphics.Rect;
import android.view.View;

interface TrackedView {
    void setTargetView(View view);

    boolean isVisible();

    void refresh();

    Rect getBounds();
}
