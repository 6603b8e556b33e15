/*
 * Static argument checks that throw NullPointerException with a fixed message on null.
 */
package com.ads.tracking.sdk.video.internal.checks;

/**
 * Argument checks.
 */
public final class Checks {

    private Checks() {
    }

    public static void notNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }
}
