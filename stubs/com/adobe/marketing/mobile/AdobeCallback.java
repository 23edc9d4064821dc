package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK's callback type (its 1.x SDK is not served): receives one value.
 */
public interface AdobeCallback<T> {
    void call(T value);
}
