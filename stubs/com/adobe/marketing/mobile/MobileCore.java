package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's core (its 1.x SDK is not served): records the application it
 * is given, the app id it is configured with and the actions it is asked to track once it has
 * been started; start, after setApplication as the SDK needs, calls its callback at once.
 */
public final class MobileCore {
    public static final List<String> appIds = new ArrayList<>();
    public static final List<String> trackedActions = new ArrayList<>();
    public static Application application;
    public static boolean started;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * Calls back at once, and only after setApplication, while the SDK's start calls back later,
     * once its event hub runs.
     */
    public static void start(AdobeCallback<Object> callback) {
        started = application != null;
        if (started) {
            callback.call(null);
        }
    }

    public static void configureWithAppID(String appId) {
        appIds.add(appId);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        if (started) {
            trackedActions.add(action);
        }
    }
}
