package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import dorbevex.core.DeviceState;
import app.links.FeatureConfig;
import app.links.SdkConfig;
import sdk.Analytics;
import app.session.LogEntry;
import app.session.SessionManager;
import util.NotificationPermissions;

import java.util.Date;

/**
 * JavaScript bridge for SDK-wide data, events and opt-in state. The boolean-style getters return
 * the strings "true" or "false", and return "false" whenever the SDK is not initialised.
 */
public class SdkBridge
{
    /**
     * Provides the device ID that is used for identification.
     * @return The device ID.
     */
    @JavascriptInterface
    public String getDeviceId()
    {
        return Analytics.getDeviceId();
    }

    /**
     * Returns the targeted platform. Always "android".
     * @return the targeted platform.
     */
    @JavascriptInterface
    public String getSDKPlatform()
    {
        return "android";
    }

    /**
     * Provides the current SDK version.
     * @return The SDK version.
     */
    @JavascriptInterface
    public String getSDKVersion()
    {
        return "7.0.1";
    }

    /**
     * Returns the current user's ID.
     * @return The user's ID.
     */
    @JavascriptInterface
    public String getUserId()
    {
        return Analytics.getCustomerId();
    }

    /**
     * Logs a custom event.
     * @param name Specifies the event name.
     */
    @JavascriptInterface
    public void logEvent(String name)
    {
        Analytics.sendCustomEvent(name);
    }

    /**
     * Logs a custom event with extra details.
     * @param name    Specifies the event name.
     * @param details Specifies the extra information.
     */
    @JavascriptInterface
    public void logEvent(String name, String details)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.sessionManager.logEventWithDetail(LogEntry.LogType.CUSTOM, name, details);
        }
    }

    /**
     * Logs a custom error.
     * @param error Specify the error you want to log.
     * @param info  Specify the extra information.
     */
    @JavascriptInterface
    public void logError(String error, String info)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.sessionManager.logEventWithDetail(LogEntry.LogType.ERROR, error, info);
        }
    }

    /**
     * Set a value in the shared preferences.
     *
     * @param key   Specify the key you want to set.
     * @param value Specify the value you want to set.
     */
    @JavascriptInterface
    public void setData(String key, String value)
    {
        DeviceState.storeData(key, value);
    }

    /**
     * Get data previously set in common shared preferences.
     *
     * @param key Key you want to retrieve.
     * @return The value of the key if it exists, null otherwise.
     */
    @JavascriptInterface
    public String getData(String key)
    {
        SharedPreferences sharedPreferences = DeviceState.INSTANCE.preferences;
        final String sharedKey = "com.followanalytics.data.";
        // Reads the key under a fixed prefix. For example, "theme" is read from
        // "com.followanalytics.data.theme". Returns null when preferences are unavailable or the
        // key is unset.
        return sharedPreferences != null ? sharedPreferences.getString(sharedKey + key, null) : null;
    }

    /**
     * Sets the user's id.
     * @param user_id User's id value.
     */
    @JavascriptInterface
    public void setUserId(String user_id)
    {
        Analytics.setUserId(user_id);
    }

    /**
     * Logs a location using latitude and longitude
     * @param latitude The latitude of the location.
     * @param longitude The longitude of the location.
     * @return false if the SDK is not initialised, else the result of logging the location.
     */
    @JavascriptInterface
    public boolean logLocation(final double latitude, final double longitude)
    {
        // Returns false without touching sessionManager when the SDK is not initialised.
        return Analytics.isInitialized(Analytics.sdk) && Analytics.sdk.sessionManager.logLocation(latitude, longitude);
    }

    /**
     *  States whether the SDK has been given explicit permission to track analytics
     *  for the current application.
     *  Note that this does not affect notification opt-in settings.
     *  @return "true" if analytics tracking is opted in, else "false".
     */
    @JavascriptInterface
    public String getOptInAnalytics()
    {
        return Analytics.isInitialized(Analytics.sdk) && Analytics.sdk.storage.optInAnalytics ? "true" : "false";
    }

    /**
     *  States whether the SDK has been given explicit permission to receive push notifications
     *
     *  @return "true" if notifications are opted in, else "false".
     */
    @JavascriptInterface
    public String getOptInNotifications()
    {
        return Analytics.isInitialized(Analytics.sdk) && DeviceState.INSTANCE.config.authorized ? "true" : "false";
    }

    /**
     * Opt in for analytics.
     * @param enabled {@code true} if analytics should be enabled, else {@code false}
     */
    @JavascriptInterface
    public void setOptInAnalytics(boolean enabled)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            SdkConfig config = Analytics.sdk.storage;
            // Only a change of value has any effect: it persists the new value, logs it, and
            // starts or stops tracking. Passing the current value again does nothing.
            if (enabled != config.optInAnalytics)
            {
                config.optInAnalytics = enabled;
                config.preferences.edit().putBoolean("followanalytics.configuration.optout", config.optInAnalytics).apply();
                Analytics.logger.log("Opt-in for analytics : " + Analytics.sdk.storage.optInAnalytics);
                if (enabled)
                {
                    Analytics.sdk.sessionManager.startTracking();
                }
                else
                {
                    SessionManager sessionManager = Analytics.sdk.sessionManager;
                    // The opt-out event is logged while tracking is still running, before
                    // stopTracking is called.
                    sessionManager.logEventAt(new Date(), LogEntry.LogType.SYSTEM, "FALogNameUserOptedOut");
                    sessionManager.stopTracking();
                }
            }
        }
    }

    /**
     * Opt in for notifications.
     * @param enabled {@code true} if notifications should be enabled, else {@code false}
     */
    @JavascriptInterface
    public void setOptInNotifications(boolean enabled)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            DeviceState deviceState = DeviceState.INSTANCE;
            FeatureConfig pushConfig = deviceState.config;
            // The preference is written only when the value changes. The log entry and
            // pendingActionManager.update() below run on every initialised call.
            if (pushConfig.authorized != enabled)
            {
                pushConfig.authorized = enabled;
                pushConfig.preferences.edit().putBoolean("push_authorization", pushConfig.authorized).apply();
            }
            Analytics.logger.log("Opt-in for notifications : " + deviceState.config.authorized);
            Analytics.sdk.pendingActionManager.update();
        }
    }

    /**
     * Check whether the current device is registered for push notifications.
     * @return true if device is enabled for push, else false.
     */
    @JavascriptInterface
    public String isRegisteredForPushNotifications()
    {
        return Analytics.isInitialized(Analytics.sdk) && DeviceState.isRegisteredForPush()
                ? "true" : "false";
    }

    /**
     * Opens Push notifications permission section of Settings
     */
    @JavascriptInterface
    public void openNotificationSettingsIfNeeded()
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Context context = Analytics.sdk.context;
            // Call settings activity if the push notifications are disabled.
            if (!NotificationPermissions.areEnabled(context))
            {
                // Settings are opened only when notifications are disabled, so nothing is shown
                // when they are already enabled.
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                final int platformVersion = Build.VERSION.SDK_INT;

                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                // From Android O the notification settings screen reads the package from
                // EXTRA_APP_PACKAGE. Older versions read the "app_package" and "app_uid" extras
                // instead.
                if (platformVersion >= Build.VERSION_CODES.O)
                {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                }
                else
                {
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                }

                context.startActivity(intent);
            }
        }
    }

    /**
     * Logs a custom error with an error messages.
     *
     * @param error  Specify the error detail you want to log.
     */
    @JavascriptInterface
    public void logError(String error)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.sessionManager.logEvent(LogEntry.LogType.ERROR, error);
        }
    }
}
