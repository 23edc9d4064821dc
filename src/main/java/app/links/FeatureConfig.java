/*
 * Reads the stored push authorization once, when constructed, from the preferences that the base
 * configuration provides.
 */
package app.links;

import android.content.Context;

import config.SdkConfiguration;
import sdk.Analytics;

/**
 * The push switch: whether the user allows push notifications, stored under
 * "push_authorization" (allowed unless the app's config turns push off).
 */
public class FeatureConfig extends SdkConfiguration {

    public static final String KEY = "push_authorization";

    public boolean authorized;

    public FeatureConfig(Context context, Analytics.Config config) {
        super(context, config);
        // A stored value wins; with none stored, config.pushEnabled decides, so a fresh install
        // follows the app's config.
        this.authorized = preferences.getBoolean(KEY, config.pushEnabled);
    }
}
