package sdk;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import dorbevex.core.ActionInfo;
import dorbevex.core.DeviceState;
import core.SdkCore;
import lifecycle.ActivityLifecycleTracker;
import logging.Logger;
import util.SetupChecker;
import attributes.AttributeFlag;
import attributes.AttributeType;
import profile.UserProfile;
import push.PushManager;
import push.TokenListener;
import push.TokenRefresher;
import app.session.LogEntry;
import app.session.Session;
import app.session.SessionIdClearer;
import app.session.SessionIdUpdater;
import app.session.SessionManager;
import app.sync.NetworkStateCallback;
import app.sync.PendingActionManager;
import util.Flags;

/**
 * Static entry point of the SDK's public API.
 */
public class Analytics {

    public static final Logger logger = new Logger(Analytics.class);

    public static SdkCore sdk;

    /**
     * Initialization parameters passed to {@link Analytics#init(Context, Config)}.
     */
    public static class Config {

        public final Logger logger = new Logger(getClass());

        /**
         * Your API key. It must not be blank.
         */
        public String apiKey = "";

        /**
         * The URL scheme used for the API. Default is "https".
         */
        public String scheme = "https";

        public String userId = "";
        /**
         * The API host.
         */
        public String apiHost = "api.example";
        public boolean trackingEnabled;
        public boolean analyticsEnabled = true;

        /**
         * The server environment to use. Default is {@link Environment#PROD}
         */
        public Environment environment = Environment.PROD;

        /**
         * The maximum background time in seconds within a session.
         * <p>
         * The default value is 120 seconds; {@link #validate()} clamps it to the range 15 to 3600 seconds.
         */
        public int maxBackgroundTime = 120;

        public boolean sessionEnabled = true;

        public boolean pushEnabled = true;

        /**
         * Whether heap dumps of out-of-memory crashes may be uploaded when the backend asks for them.
         */
        public boolean heapDumpEnabled;

        public String appName = "";

        /**
         * Returns only whether the API key is usable. Blank or whitespace-only keys fail. The
         * background time is clamped even when the key is invalid, for example 10 becomes 15 and
         * 5000 becomes 3600.
         */
        public boolean validate() {
            boolean isApiKeyValid;
            if (apiKey != null && !apiKey.trim().isEmpty()) {
                isApiKeyValid = true;
            } else {
                logger.log("Api Key not set. Please insert the Api key inside the " + this.getClass().toString() + " class.", 4);

                isApiKeyValid = false;
            }

            if (maxBackgroundTime < 15) {
                maxBackgroundTime = 15;
                logger.log("Maximum background time within session to low. Default value will be set to 15", 4);
            } else if (maxBackgroundTime > 3600) {
                maxBackgroundTime = 3600;
                logger.log("Maximum background time within session to high. Default value will be set to 3600", 4);
            }

            return isApiKeyValid;
        }

        /**
         * Returns the configured app name, falling back to the application label when it is empty.
         */
        public
        String getAppName(Context context) {
            // The label is cached into appName on the first call with an empty name. appName must
            // not be null.
            if (appName.isEmpty()) {
                ApplicationInfo ai = context.getApplicationInfo();
                appName = ai.loadLabel(context.getPackageManager()).toString();
            }
            return appName;
        }

        /**
         * Handles an event: a "push.open" event opens its URL, or launches the app if there is none or it fails.
         *
         * @param analyticsEvent the event
         */
        public void onEvent(Event analyticsEvent) {
            // The event must be an ActionInfo, otherwise this throws ClassCastException. Events
            // with other identifiers are ignored.
            ActionInfo actionInfo = (ActionInfo) analyticsEvent;
            if (actionInfo.identifier.equals("push.open")) {
                Context context = Analytics.sdk.context;
                String url = actionInfo.openingUrl;

                Map<String, String> parameters = actionInfo.parameters;
                // Any exception while building or starting the URL intent, such as no activity
                // handling the URL, falls back to launching the app. Parameters are copied as
                // extras in both paths, so they must not be null.
                try {
                    if (url != null && url.trim().length() != 0) {

                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        for (Map.Entry<String, String> entry : parameters.entrySet()) {
                            intent.putExtra(entry.getKey(), entry.getValue());
                        }
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);

                        return;
                    }
                } catch (Exception e) {
                    // fall back to launching the app
                }
                launchApp(context, parameters);
            }
        }

        /**
         * Does nothing when the package has no launch intent.
         */
        public final void launchApp(Context context, Map<String, String> parameters) {
            String packageName = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (launchIntent == null) {
                return;
            }

            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                launchIntent.putExtra(entry.getKey(), entry.getValue());
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ACTIVITY_NEW_TASK is needed because the intent may be started from a
            // non-Activity context.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);

        }
    }

    /**
     * Access to the push Inbox
     */
    public static final class Inbox {

        /**
         * @param id the message identifier
         * @return the message with the matching id, or null if there is none or the SDK is not initialized.
         */
        public static Message getMessage(final String id) {
            if (isInitialized(sdk)) {
                return sdk.inbox.findMessage(id);
            }
            return null;
        }

    }

    /**
     * Stores additional information on your customers
     */
    public static final class UserAttributes {


        /**
         * Registers a value for a user attribute.
         *
         * @param key   the attribute key
         * @param value An {@link Integer}
         * @return {@code true} if the value is correctly registered, {@code false} if the registration failed.
         */
        public static boolean setInteger(String key, Integer value) {
            return isInitialized(sdk) && sdk.userProfile.setIntegerAttribute(key, value);
        }

        /**
         * Registers a value for a user attribute.
         *
         * @param key   the attribute key
         * @param value A {@link Long}
         * @return {@code true} if the value is correctly registered, {@code false} if the registration failed.
         */
        public static boolean setLong(String key, Long value) {
            if (isInitialized(sdk)) {
                UserProfile userProfile = sdk.userProfile;
                // isValid is checked first, so an invalid value never reaches setAttribute.
                return (userProfile.isValid(value) && userProfile.setAttribute(key, value, AttributeFlag.NONE, AttributeType.LONG));
            }
            return false;
        }

        /**
         * Registers a value for a user attribute.
         *
         * @param key   the attribute key
         * @param value A {@link Double}
         * @return {@code true} if the value is correctly registered, {@code false} if the registration failed.
         */
        public static boolean setDouble(String key, Double value) {
            if (isInitialized(sdk)) {
                UserProfile userProfile = sdk.userProfile;
                // isValid is checked first, so an invalid value never reaches setAttribute.
                return (userProfile.isValid(value) && userProfile.setAttribute(key, value, AttributeFlag.NONE, AttributeType.DOUBLE));
            }
            return false;
        }

        /**
         * Specific case used to collect the gender of your users.
         * <p>
         * Valid values are {@code null}, 1, 2 and 3.
         * </p>
         *
         * @param value gender identifier value.
         * @return {@code true} the value was correctly registered. {@code false} if the registration failed.
         */
        @Deprecated
        public static boolean setGender(Integer value) {
            if (isInitialized(sdk)) {
                UserProfile userProfile = sdk.userProfile;
                Objects.requireNonNull(userProfile);
                // Only null, 1, 2 and 3 are accepted; null is passed through to the profile.
                // Values such as 0 or 4 are logged and rejected.
                if (value == null || value == 1 || value == 2 || value == 3) {
                    return userProfile.setIntegerAttribute("gender", value);
                } else {
                    UserProfile.logger.log("Gender value must be 1, 2, or 3");
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * @see Config#environment
     */
    public enum Environment {
        /**
         * Each constant carries the lowercase string stored in value.
         */
        PROD("prod"), DEV("dev");

        public final String value;

        Environment(String value) {
            this.value = value;
        }
    }

    /**
     * Every public entry point is guarded by this check. A null instance is logged at level 3 and
     * reported as false.
     */
    public static boolean isInitialized(SdkCore instance) {
        if (instance == null) {
            // getEnclosingMethod() returns null for a class that is not declared inside a method.
            // In that case the generic message without a method name is logged.
            Method enclosingMethod = Analytics.class.getEnclosingMethod();
            if (null != enclosingMethod) {
                logger.log("FollowAnalytics SDK not initialized. Couldn't execute method : " + enclosingMethod.getName(), 3);
            } else {
                logger.log("FollowAnalytics SDK not initialized. Couldn't execute method.", 3);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return the device identifier stored by the SDK, or null if the SDK is not initialized
     */
    public static String getDeviceId() {
        if (isInitialized(sdk)) {
            return DeviceState.getDeviceId();
        } else {
            return null;
        }
    }

    /**
     * Gets current user identifier.
     *
     * @return the stored customerId, or null if there is none or the SDK is not initialized.
     */
    public static String getCustomerId() {
        String result = null;
        if (isInitialized(sdk)) {
            // Throws when the profile is missing, even though the id itself is read from
            // DeviceState.
            Objects.requireNonNull(sdk.userProfile);
            result = DeviceState.getCustomerId();
        }
        return result;
    }

    /**
     * Associates a userId to the current user; {@code null} removes it.
     *
     * @param userId The new customerId for the SDK
     */
    public static void setUserId(String userId) {
        if (isInitialized(sdk)) {
            boolean updateSession = true;
            if (userId == null) {
                UserProfile userProfile = sdk.userProfile;
                Objects.requireNonNull(userProfile);
                // Unsetting has an effect only when a non-blank customer id is stored. The
                // identifier falls back to the device id, and the stored preference is erased
                // before the session is touched.
                if (DeviceState.getCustomerId() != null && DeviceState.getCustomerId().trim().length() > 0) {
                    userProfile.identifier = DeviceState.getDeviceId();
                    userProfile.identifierType = "device_id";
                    DeviceState.INSTANCE.storePreference("customer_id", null);
                    UserProfile.logger.log("Removed customerId  " + userProfile.identifier);
                } else {
                    updateSession = false;
                }
                if (updateSession) {
                    SessionManager sessionManager = sdk.sessionManager;
                    synchronized (sessionManager) {
                        // The session is closed and its user id cleared only if the session
                        // manager had a user id.
                        if (sessionManager.sessionId != null) {
                            sessionManager.closeSession();
                            sessionManager.logHandler.handler.post(new SessionIdClearer(sessionManager));
                        }
                    }
                }
            } else {
                UserProfile userProfile = sdk.userProfile;
                Objects.requireNonNull(userProfile);
                // A blank id and an id equal to the stored one change nothing and skip the session
                // update. The log line below still runs in both cases.
                if (userId.trim().length() > 0) {
                    String currentCustomerId = DeviceState.getCustomerId();
                    if (currentCustomerId == null || !currentCustomerId.equals(userId)) {
                        userProfile.identifier = userId;
                        userProfile.identifierType = "user_id";
                        DeviceState.INSTANCE.storePreference("customer_id", userId);
                    } else {
                        updateSession = false;
                    }
                } else {
                    updateSession = false;
                }
                UserProfile.logger.log(" Set userId  " + userProfile.identifier);
                if (updateSession) {
                    SessionManager sessionManager = sdk.sessionManager;
                    // The read of sessionManager.userId and its update happen under the
                    // sessionManager lock, so the check and the write stay atomic with other
                    // holders of that lock.
                    synchronized (sessionManager) {
                        String previousUserId = sessionManager.sessionId;
                        if (TextUtils.isEmpty(userId)) {
                            userId = null;
                        }
                        // The session is closed and re-keyed only when a different user id
                        // replaces an existing one while a session is open. A first identification
                        // just records the id on the current session.
                        if (previousUserId != null && userId != null && !userId.equals(previousUserId) && sessionManager.currentSession != null) {
                            sessionManager.closeSession();
                            sessionManager.logHandler.handler.post(new SessionIdUpdater(sessionManager, userId));
                        } else {
                            sessionManager.sessionId = userId;
                        }
                    }
                }
            }
        }

    }

    /**
     * Restores the session left in the background, starts tracking, registers for push tokens and logs a setup report.
     */
    public static void init(Context context, Config config) {
        // init reads the static sdk field directly and does not check isInitialized, so sdk must
        // already be set or this throws a NullPointerException.
        SdkCore instance = sdk;
        SessionManager sessionManager = instance.sessionManager;
        Context sessionContext = sessionManager.context;
        SharedPreferences preferences = sessionContext.getSharedPreferences("com.followanalytics.internal.logger.LogManager.preferences",
                0);
        // A stored value of 0 means "not set" and becomes null. A session id or timestamp of
        // exactly 0 therefore can never be restored.
        sessionManager.backgroundTimeMillis = preferences.getLong("passedInBackgroundAtMillis", 0L);
        if (sessionManager.backgroundTimeMillis == 0L) {
            sessionManager.backgroundTimeMillis = null;
        }
        sessionManager.backgroundSessionId = preferences.getLong("passedInBackgroundLocalSessionId", 0L);
        if (sessionManager.backgroundSessionId == 0L) {
            sessionManager.backgroundSessionId = null;
        }
        Long backgroundSessionId = sessionManager.backgroundSessionId;
        // The session is reloaded only when both the id and the timestamp were stored. If either
        // is missing, refresh() below runs without a restored session.
        if (backgroundSessionId != null && sessionManager.backgroundTimeMillis != null) {
            sessionManager.currentSession = sessionManager.sessionStore.getSession(backgroundSessionId);
            // Elapsed time is truncated to whole seconds and must exceed maxBackgroundSeconds
            // strictly. With a limit of 120, 120,999 ms in the background keeps the session and
            // 121,000 ms closes it.
            if ((System.currentTimeMillis() - sessionManager.backgroundTimeMillis) / 1000L > sessionManager.sessionTimeout) {
                sessionManager.closeSession();
            } else {
                String campaignId = sessionManager.readInAppDisplayed("campaign_identifier");
                if (campaignId != null) {
                    sessionManager.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameInAppDismissed", campaignId);
                }
            }
        }
        // These are cleared in memory whatever the outcome above, so the restored values are used
        // once per init. The stored preferences are left as they are.
        sessionManager.backgroundSessionId = null;
        sessionManager.backgroundTimeMillis = null;
        sessionManager.refresh();
        Session session = sessionManager.currentSession;
        sessionManager.logger.log("Session loaded " + (session != null ? session.toString() : null));
        instance.pendingActionManager.handler.sendEmptyMessage(5);
        ActivityLifecycleTracker lifecycleTracker = (ActivityLifecycleTracker) instance.lifecycleTracker;
        ((Application) lifecycleTracker.context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleTracker);
        // Because of short-circuit evaluation, the activity counter is incremented only when
        // Flags.isSet(1, 2) is true.
        if (Flags.isSet(1, 2) && ++lifecycleTracker.startedCount >= 1) {
            lifecycleTracker.setForeground(true);
        }
        instance.pendingActionManager.handler.sendEmptyMessageDelayed(6, 3000L);
        // ConnectivityManager.registerDefaultNetworkCallback exists only from API 24. On older
        // releases the callback field stays null, and code reading it must expect that.
        if (Build.VERSION.SDK_INT >= 24) {
            instance.networkCallback = new NetworkStateCallback(instance.context);
            ((ConnectivityManager) instance.context.getSystemService("connectivity")).registerDefaultNetworkCallback(instance.networkCallback);
        } else {
            instance.networkCallback = null;
        }
        PushManager pushManager = instance.pushManager;
        PendingActionManager worker = instance.pendingActionManager;
        // Token retrieval and the refresher start run under the pushManager lock, so they do not
        // interleave with other code synchronized on it.
        synchronized (pushManager) {
            FirebaseInstanceId firebaseInstanceId = null;
            try {
                // FirebaseInstanceId.getInstance() throws IllegalStateException when no Firebase
                // app is initialized. In that case Firebase token retrieval is skipped, but a
                // stored token is still refreshed below.
                firebaseInstanceId = FirebaseInstanceId.getInstance();
            } catch (IllegalStateException e) {
                pushManager.logger.log("Firebase not initialized. No push notification system will be used.");
            }
            if (firebaseInstanceId != null) {
                if (DeviceState.isPlayServicesAvailable()) {
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new TokenListener(pushManager, worker));
                } else {
                    pushManager.logger.log("Failed to retrieve current Firebase token : Google Play Services not available.", 4);
                }
            }
            // The refresher depends only on a previously stored token, not on Firebase or Play
            // Services availability.
            String pushToken = DeviceState.getPushToken();
            if (pushToken != null) {
                new TokenRefresher(pushManager, pushToken, worker).start();
            }
        }
        String report = "--------Checking FollowAnalytics SDK setup--------\n"
                + SetupChecker.check(context, config)
                + "\n--------------------------------------------------\n";
        // The setup report is built and logged at level 2 after all other setup steps, and it is
        // the only place init uses config.
        SetupChecker.logger.log(report, 2);
    }

    /**
     * Logs a custom event.
     *
     * @param dataPoint name of the custom event
     * @return {@code true} if the event was correctly registered, {@code false} if the registration failed
     */
    public static boolean sendCustomEvent(String dataPoint) {
        return isInitialized(sdk) && sdk.sessionManager.logEvent(LogEntry.LogType.CUSTOM, dataPoint);
    }

    /**
     * A message of the push Inbox.
     */
    public interface Message {

        boolean isPinned();

        boolean isDismissible();

        String getBody();

        boolean isTracked();

        String getTitle();

        String getSound();

        Date getDate();

        String getCategory();

        String getUrl();

        String getImageUrl();

        String getId();

        int getBadge();

        Map<String, String> getExtras();

        boolean isRead();

        boolean isSticky();

        String getLabel();
    }


    /**
     * A {@link NotificationCompat.Builder} used for push notifications.
     * <p>
     * {@link #addAction(int, CharSequence, PendingIntent)} has no effect, and only the first content intent set is kept.
     * </p>
     */
    public static class NotificationBuilder extends NotificationCompat.Builder {
        /**
         * Whether a content intent has already been set through {@link #setContentIntent(PendingIntent)}
         */
        public boolean contentIntentSet = false;

        public boolean actionsHidden = false;

        /**
         * Whether a delete intent has already been set; the push handler sets only the first.
         */
        public boolean deleteIntentSet = false;

        public NotificationBuilder(Context context, String channelId) {
            super(context, channelId);

        }

        /**
         * Sets the content intent; only the first call has an effect.
         *
         * @param intent the pending intent to launch when the notification is tapped.
         */
        @Override
        public NotificationCompat.Builder setContentIntent(PendingIntent intent) {
            // The first intent set wins and later calls are silently ignored. Setting
            // contentIntentSet back to false allows replacing it again.
            if (!contentIntentSet) {
                contentIntentSet = true;
                return super.setContentIntent(intent);
            } else {
                return this;
            }
        }

        /**
         * Has no effect; logs a warning.
         */
        @Override
        public NotificationCompat.Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            // No action is added, and the builder is returned so call chains keep working.
            logger.log("Failed attempt to call addAction(int,CharSequence,PendingIntent). Calling this method will have no effect. Please use addAction(Context context, int actionIcon, String actionLabel, String actionIdentifier) instead;", 4);
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationCompat.Builder setPriority(int priority) {
            return super.setPriority(priority);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationBuilder setContentTitle(CharSequence title) {
            // Returns this builder's own type, so chained calls keep access to NotificationBuilder
            // members.
            super.setContentTitle(title);
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationCompat.Builder setLights(int argb, int onMs, int offMs) {
            return super.setLights(argb, onMs, offMs);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationCompat.Builder setTicker(CharSequence tickerText) {
            //noinspection deprecation
            return super.setTicker(tickerText);
        }

        /**
         *
         * {@inheritDoc}
         */
        @Override
        public NotificationBuilder setContentText(CharSequence content) {
            super.setContentText(content);
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationCompat.Builder setSmallIcon(int icon) {
            return super.setSmallIcon(icon);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationCompat.Builder setGroup(String group) {
            return super.setGroup(group);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
            super.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationBuilder setSound(Uri sound) {
            super.setSound(sound);
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationCompat.Builder setLargeIcon(Bitmap bmp) {
            return super.setLargeIcon(bmp);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationCompat.Builder setStyle(NotificationCompat.Style style) {
            return super.setStyle(style);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public NotificationCompat.Builder setWhen(long when) {
            return super.setWhen(when);
        }
    }

    /**
     * Marker for events handled by {@link Config#onEvent(Event)}.
     */
    public interface Event {}

}
