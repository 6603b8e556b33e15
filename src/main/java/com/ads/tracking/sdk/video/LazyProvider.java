/*
 * Produces an OptionalValue on demand; ProxyHandler calls create once to build its target.
 */
package com.ads.tracking.sdk.video;

interface LazyProvider {
    com.ads.tracking.sdk.video.internal.util.OptionalValue create();
}
