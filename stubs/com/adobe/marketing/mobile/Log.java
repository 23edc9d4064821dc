package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's logger (that SDK is not served here): takes the SDK's log
 * lines and drops them.
 */
public final class Log {
    private Log() {
    }

    public static void a(String tag, String format, Object... args) {
    }

    public static void c(String tag, String format, Object... args) {
    }
}
