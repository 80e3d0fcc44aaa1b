// Stand-in for Facebook Audience Network's AdError (com.facebook.ads): why an ad failed to load.
package com.facebook.ads;

public class AdError {
    /** No ad network can be reached. */
    public static final int NETWORK_ERROR_CODE = 1000;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
