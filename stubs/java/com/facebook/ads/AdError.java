// Stand-in for Facebook Audience Network (not served by any registry here): com.facebook.ads.AdError.
package com.facebook.ads;

/**
 * Why a load failed. The stand-in's house ad always loads, so none is made here.
 */
public class AdError {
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
