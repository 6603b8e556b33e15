/*
 * Two-valued switch; EventQueue starts OFF, and ON lets proxied tracker calls reach their target.
 */
package com.ads.tracking.sdk.video;

public enum SwitchState {
    OFF,
    ON
}
