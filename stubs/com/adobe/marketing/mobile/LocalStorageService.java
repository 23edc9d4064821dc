package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's local storage (that SDK is not served here).
 */
public interface LocalStorageService {
    /** A store of values by key: f reads a string (fallback when unset), e removes a key. */
    interface DataStore {
        String f(String key, String fallback);

        void e(String key);
    }
}
