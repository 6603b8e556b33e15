package com.ads.tracking.sdk.video;

/**
 * Tag the created trackers log under.
 */
class Settings {
    final String tag;

    Settings(String tag) {
        this.tag = tag;
    }
}
