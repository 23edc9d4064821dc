package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's identity constants (that SDK is not served here): the
 * default privacy status a is unknown.
 */
public final class IdentityConstants {
    private IdentityConstants() {
    }

    public static final class Defaults {
        public static final MobilePrivacyStatus a = MobilePrivacyStatus.UNKNOWN;

        private Defaults() {
        }
    }
}
