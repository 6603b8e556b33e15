package com.ads.tracking.sdk.video;

/**
 * Switch state the init task reports.
 */
class Config {
    /**
     * Final, so InitTask reports the state fixed when this config was built.
     */
    final SwitchState state;

    Config(SwitchState state) {
        this.state = state;
    }
}
