// Stand-in for the Supersonic mediation SDK's SupersonicError: an error code and message.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    public static final int ERROR_CODE_INIT_FAILED = 501;
    public static final int ERROR_CODE_KEY_NOT_SET = 502;
    public static final int ERROR_CODE_LOAD_FAILED = 503;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 504;

    private final int errorCode;
    private final String errorMessage;

    public SupersonicError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
