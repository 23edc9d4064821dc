package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's privacy status (that SDK is not served here): opted out, or
 * unknown; e is the status's string value.
 */
public enum MobilePrivacyStatus {
    /**
     * OPT_IN, which the SDK's status also has, is left out here.
     */
    OPT_OUT,
    UNKNOWN;

    public final String e = name();

    /** The status whose string value is value; UNKNOWN for any other. */
    public static MobilePrivacyStatus a(String value) {
        for (MobilePrivacyStatus status : values()) {
            if (status.e.equals(value)) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
