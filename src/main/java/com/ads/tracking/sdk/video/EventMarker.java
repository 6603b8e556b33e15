/*
 * Empty public interface that declares no methods or constants.
 */
package com.ads.tracking.sdk.video;

public interface EventMarker {
}
