package com.supersonic.adapters.facebook;

import com.supersonic.mediationsdk.config.AbstractAdapterConfig;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.utils.ErrorBuilder;

/**
 * FacebookAdapter's configuration, read from the interstitial settings the mediation SDK holds for the
 * "Facebook" provider. It is valid only with a placement id.
 */
public class FacebookConfig extends AbstractAdapterConfig {

    private static final String PROVIDER_NAME = "Facebook";
    private static final String PLACEMENT_ID = "placementId";
    private static final String MAX_ADS_PER_ITERATION = "maxAdsPerIteration";

    public FacebookConfig() {
        super(PROVIDER_NAME);
    }

    public String getPlacementId() {
        // optString gives "" for a missing key, so isConfigValid treats a missing and an empty
        // placement id alike.
        return mInterstitialSettings.optString(PLACEMENT_ID);
    }

    /**
     * One ad per iteration unless the settings say otherwise.
     */
    public int getMaxISAdsPerIteration() {
        return mInterstitialSettings.optInt(MAX_ADS_PER_ITERATION, 1);
    }

    @Override
    public ConfigValidationResult isConfigValid() {
        ConfigValidationResult result = new ConfigValidationResult();
        // Only the placement id decides validity. The result stays valid unless this check fails.
        if (getPlacementId().isEmpty()) {
            result.setInvalid(ErrorBuilder.buildKeyNotSetError(PLACEMENT_ID, PROVIDER_NAME, "Interstitial"));
        }
        return result;
    }
}
