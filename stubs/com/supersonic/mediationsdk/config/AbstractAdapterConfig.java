// Stand-in for the Supersonic mediation SDK's AbstractAdapterConfig: an adapter's config, read from the
// interstitial settings the SDK holds for the provider (ProviderSettingsHolder).
package com.supersonic.mediationsdk.config;

import com.supersonic.mediationsdk.model.ProviderSettingsHolder;

import org.json.JSONObject;

public abstract class AbstractAdapterConfig {
    protected final JSONObject mInterstitialSettings;

    protected AbstractAdapterConfig(String providerName) {
        mInterstitialSettings = ProviderSettingsHolder.getProviderSettingsHolder().getInterstitialSettings(providerName);
    }

    public abstract ConfigValidationResult isConfigValid();
}
