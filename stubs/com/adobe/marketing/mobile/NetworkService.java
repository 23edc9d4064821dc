package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's network service (that SDK is not served here): only handed
 * to downloaders.
 */
public interface NetworkService {
}
