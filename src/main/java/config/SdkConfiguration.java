/*
 * Opens a named SharedPreferences file once, in the constructor, and exposes it as a final field.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.Analytics;

/**
 * The SDK's persisted settings: the preferences the SDK keeps its switches in.
 */
public class SdkConfiguration {

    public static final String PREFERENCES = "dorbevex_preferences";

    public final SharedPreferences preferences;

    public SdkConfiguration(Context context, Analytics.Config config) {
        // MODE_PRIVATE limits the file to this app. The config argument plays no part in building
        // the field.
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
