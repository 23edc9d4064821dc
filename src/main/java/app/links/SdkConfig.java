/*
 * Reads and writes the analytics switches in the base configuration's preferences, all during
 * construction.
 */
package app.links;

import android.content.Context;

import config.SdkConfiguration;
import sdk.Analytics;

/**
 * The analytics switches: whether logs are kept (the user's analytics opt-in, stored under the
 * key the SDK bridge writes), whether a crash ends the session and schedules an upload, and the
 * app's heap-dump setting, stored under the key the sync worker reads before it uploads dumps.
 */
public class SdkConfig extends SdkConfiguration {

    public static final String OPT_IN_KEY = "followanalytics.configuration.optout";

    public boolean optInAnalytics;
    public boolean uploadOnCrash;

    public SdkConfig(Context context, Analytics.Config config) {
        super(context, config);
        // Defaults to true, so analytics stay on until false is stored under OPT_IN_KEY.
        this.optInAnalytics = preferences.getBoolean(OPT_IN_KEY, true);
        // Always true here, because the constructor takes no input for it.
        this.uploadOnCrash = true;
        // Rewritten from config.heapDumpEnabled on every construction, so the key OPT_IN_KEY plus
        // ".heapdump" always mirrors the app's config.
        preferences.edit().putBoolean(OPT_IN_KEY + ".heapdump", config.heapDumpEnabled).apply();
    }
}
