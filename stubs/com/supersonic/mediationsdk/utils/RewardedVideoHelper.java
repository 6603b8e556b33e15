// Stand-in for the Supersonic mediation SDK's RewardedVideoHelper: an adapter's rewarded video
// availability, telling whether a new value changed it.
package com.supersonic.mediationsdk.utils;

public class RewardedVideoHelper {
    private boolean videoAvailable = false;

    public synchronized boolean setVideoAvailability(boolean available) {
        boolean changed = videoAvailable != available;
        videoAvailable = available;
        return changed;
    }

    public synchronized boolean isVideoAvailable() {
        return videoAvailable;
    }
}
