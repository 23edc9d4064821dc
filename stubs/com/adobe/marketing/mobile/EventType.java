package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's event type (that SDK is not served here): only used as a
 * type.
 */
public final class EventType {
}
