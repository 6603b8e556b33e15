/*
 * Supplies the interface class that ProxyHandler builds its proxy around.
 */
package com.ads.tracking.sdk.video;

interface ClassProvider {
    Class getTrackerClass();
}
