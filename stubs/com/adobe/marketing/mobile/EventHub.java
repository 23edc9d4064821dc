package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's event hub (that SDK is not served here): s is its shared
 * state, null here.
 */
public final class EventHub {
    public static EventData s;

    private EventHub() {
    }
}
