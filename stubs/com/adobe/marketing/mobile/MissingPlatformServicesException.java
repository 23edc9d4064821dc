package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's exception for a platform service that is missing (that SDK
 * is not served here).
 */
public class MissingPlatformServicesException extends Exception {
    public MissingPlatformServicesException(String message) {
        super(message);
    }
}
