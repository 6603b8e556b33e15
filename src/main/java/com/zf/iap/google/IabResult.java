package com.zf.iap.google;

/**
 * Outcome of an in-app billing operation: the store's response code (or a helper error code,
 * which is negative) and a message describing it.
 */
public class IabResult {
    /**
     * Any int is accepted: negative values are the helper's codes, 0 and above the store's.
     */
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /** Only the store's OK code (0) is a success. */
    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        // A null message prints as "null" and does not throw.
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
