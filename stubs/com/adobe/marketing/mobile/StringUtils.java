package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's string helpers (that SDK is not served here).
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Whether text is null or empty. */
    public static boolean a(String text) {
        return text == null || text.isEmpty();
    }
}
