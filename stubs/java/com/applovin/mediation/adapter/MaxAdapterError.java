// Stand-in for the MAX mediation host: adapter error with a code and a message.
package com.applovin.mediation.adapter;

public class MaxAdapterError {
    /**
     * The MAX SDK gives NO_FILL the code 204; this stub uses 1.
     */
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(1, "No fill");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(2, "Ad not ready");

    private final int errorCode;
    private final String errorMessage;

    public MaxAdapterError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
