// Stand-in for the Supersonic mediation SDK's Placement: the named placement a rewarded video was shown in.
package com.supersonic.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
