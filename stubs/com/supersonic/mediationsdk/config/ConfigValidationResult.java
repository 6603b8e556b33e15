// Stand-in for the Supersonic mediation SDK's ConfigValidationResult: whether an adapter's config is
// valid, and the error when it is not.
package com.supersonic.mediationsdk.config;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class ConfigValidationResult {
    private SupersonicError supersonicError;

    public void setInvalid(SupersonicError error) {
        supersonicError = error;
    }

    public boolean isValid() {
        return supersonicError == null;
    }

    public SupersonicError getSupersonicError() {
        return supersonicError;
    }
}
