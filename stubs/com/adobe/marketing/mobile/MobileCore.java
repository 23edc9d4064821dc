package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's core (its 1.x SDK is not served): records the app id it is
 * configured with and the actions it is asked to track.
 */
public final class MobileCore {
    public static final List<String> appIds = new ArrayList<>();
    public static final List<String> trackedActions = new ArrayList<>();

    private MobileCore() {
    }

    public static void configureWithAppID(String appId) {
        appIds.add(appId);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        trackedActions.add(action);
    }
}
