package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK 1.x's event data (that SDK is not served here): a map of values
 * by key.
 */
public class EventData {
    public final Map<String, Object> a = new HashMap<>();

    /** Whether a value is stored under key. */
    public boolean a(String key) {
        return a.containsKey(key);
    }

    /** The string stored under key, or fallback when there is none. */
    public String g(String key, String fallback) {
        Object value = a.get(key);
        return value instanceof String ? (String) value : fallback;
    }
}
