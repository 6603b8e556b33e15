// Stand-in for the Supersonic mediation SDK's provider settings, which the SDK gets from its server:
// each provider's interstitial settings and the order of the rewarded video providers. There is no
// server, so it is empty until a test puts settings in or sets an order.
package com.supersonic.mediationsdk.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderSettingsHolder {
    private static final ProviderSettingsHolder instance = new ProviderSettingsHolder();

    private final Map<String, JSONObject> interstitialSettings = new HashMap<String, JSONObject>();
    private List<String> rewardedVideoProviderOrder = new ArrayList<String>();

    public static ProviderSettingsHolder getProviderSettingsHolder() {
        return instance;
    }

    /** The provider's interstitial settings, the same object for each call. */
    public synchronized JSONObject getInterstitialSettings(String providerName) {
        JSONObject settings = interstitialSettings.get(providerName);
        if (settings == null) {
            settings = new JSONObject();
            interstitialSettings.put(providerName, settings);
        }
        return settings;
    }

    public synchronized void setRewardedVideoProviderOrder(String... providerNames) {
        rewardedVideoProviderOrder = new ArrayList<String>(Arrays.asList(providerNames));
    }

    public synchronized List<String> getRewardedVideoProviderOrder() {
        return new ArrayList<String>(rewardedVideoProviderOrder);
    }
}
