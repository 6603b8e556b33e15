// Stand-in for the Supersonic mediation SDK's ErrorBuilder: builds the SupersonicErrors adapters report.
package com.supersonic.mediationsdk.utils;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class ErrorBuilder {
    public static SupersonicError buildInitFailedError(String message, String adUnit) {
        return new SupersonicError(SupersonicError.ERROR_CODE_INIT_FAILED, adUnit + " Init Fail - " + message);
    }

    public static SupersonicError buildKeyNotSetError(String key, String provider, String adUnit) {
        return new SupersonicError(SupersonicError.ERROR_CODE_KEY_NOT_SET, adUnit + " - " + provider + ": " + key + " is not set");
    }

    public static SupersonicError buildLoadFailedError(String message) {
        return new SupersonicError(SupersonicError.ERROR_CODE_LOAD_FAILED, message);
    }

    public static SupersonicError buildNoAdsToShowError(String adUnit) {
        return new SupersonicError(SupersonicError.ERROR_CODE_NO_ADS_TO_SHOW, adUnit + " Show Fail - No ads to show");
    }
}
