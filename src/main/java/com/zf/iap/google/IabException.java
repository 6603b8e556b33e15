package com.zf.iap.google;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
public class IabException extends Exception {
    /** The in-app billing response code. */
    IabResult mResult;
    
    /**
     * Creates a new {@code IabException} with the response code and 
     * an optional custom message. 
     * 
     * @param response
     *            the IAB response code
     * @param message
     *            an optional description
     */
    public IabException(int response, String message) {
        // Both int-code constructors wrap the code in a new IabResult, so getResult() is never
        // null for exceptions built through them.
        this(new IabResult(response, message));
    }

    /**
     * Creates a new {@code IabException} with the response code and message, 
     * and the specified cause.
     * 
     * @param response
     *            the IAB response code
     * @param message
     *            an optional description (can be null)
     * @param cause
     *            the cause (can be null)
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    
    /**
     * Creates a new {@code IabException} with the specified 
     * {@link IabResult} and no cause. 
     * 
     * @param r
     *            returned {@link IabResult} code
     */
    public IabException(IabResult r) {
        this(r, null);
    }

    /**
     * Creates a new {@code IabException} with the specified 
     * {@link IabResult} and native cause. 
     * 
     * @param r
     *            return {@link IabResult} code
     * @param cause
     *            native cause (can be null)
     */
    public IabException(IabResult r, Exception cause) {
        // The exception message comes from the result, so it matches mResult.getMessage(). A null
        // result throws NullPointerException here.
        super(r.getMessage(), cause);
        mResult = r;
    }
    
    /**
     * Get the internal {@link IabResult} for the exception.
     * @return in-app billing result
     */
    public IabResult getResult() { 
        return mResult; 
    }
}
