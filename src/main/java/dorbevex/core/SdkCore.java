/*
 * Builds and wires every SDK component in one constructor, in dependency order: configuration
 * holders, the shared DeviceState, the notification channel, URL and database layers, trackers,
 * the API client, push and location, sessions and pending actions, then the crash handler and push
 * notification handler. Several objects receive this partly built SdkCore or are linked after
 * creation, so the order of steps matters. updateCountryCode keeps the country code in DeviceState
 * and preferences and backfills stored sessions that lack one.
 */
package dorbevex.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import tracking.ActionTracker;
import agent.storage.CampaignDatabase;
import api.Sdk;
import app.links.FeatureConfig;
import config.SdkConfiguration;
import app.links.SdkConfig;
import app.network.ApiClient;
import app.notification.PushNotificationHandler;
import app.session.SessionManager;
import app.sync.CampaignDisplayManager;
import app.sync.NetworkStateCallback;
import app.sync.PendingActionManager;
import com.dorbevex.android.internal.location.LocationService;
import com.dorbevex.android.internal.location.GeofenceManager;
import core.CoreController;
import crash.CrashHandler;
import crash.HeapDumpManager;
import badge.BadgeCounter;
import lifecycle.ActivityLifecycleTracker;
import lifecycle.ForegroundTracker;
import profile.UserProfile;
import push.PushManager;
import state.ApplicationState;
import scheduling.DelayedTaskHandler;

public class SdkCore {
    public final CampaignDatabase database;
    public final GeofenceManager geofenceManager;

    public final DeviceState deviceState;
    public ActionTracker inbox;
    public final CampaignDisplayManager syncManager;

    public final ForegroundTracker lifecycleTracker;
    public PendingActionManager pendingActionManager;
    public final SdkConfig storage;

    public final UrlManager urlManager;
    public final Sdk.Config config;
    public final ApiClient apiClient;

    public final PushNotificationHandler notificationHandler;
    public final PushManager pushManager;
    public NetworkStateCallback networkCallback;
    public UserProfile userProfile;

    public Context context;
    public SessionManager sessionManager;

    /**
     * Later components take earlier ones as constructor arguments, so moving a step up can hand
     * them a final field that is still null.
     */
    public SdkCore(Context context, Sdk.Config config) {
        this.context = context;
        this.config = config;
        storage = new SdkConfig(context, config);
        SdkConfiguration sdkConfiguration = new SdkConfiguration(context, config);


        // The same preferences file UrlManager reads endpoints from, so both see the same keys.
        SharedPreferences prefs = context.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE);
        if(prefs == null) {
            DeviceState.logger.info("Settings not initialized");
        }else {
            DeviceState state = DeviceState.INSTANCE;
            // Only the first construction installs context and preferences; a second SdkCore keeps
            // the earlier ones.
            if(!state.configured) {
                state.context = context;
                state.preferences = prefs;
                state.configured = true;
            }
        }

        String appKey = config.apiKey;
        // Held on DeviceState.class, the monitor getAppKey also uses, so readers see a complete
        // write.
        synchronized (DeviceState.class) {
            DeviceState.INSTANCE.appKey = appKey;
        }

        // Published to DeviceState because isEnabled reads its authorized flag.
        FeatureConfig featureConfig = new FeatureConfig(context, config);
        synchronized (DeviceState.class) {
            DeviceState.INSTANCE.config = featureConfig;
        }
        deviceState = DeviceState.INSTANCE;


        final String appName = config.getAppName(context);
        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    "default_notification_fa",
                    appName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            //Configure the notification channel.
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    audioAttributes);
            notificationManager.createNotificationChannel(channel);
        }



        // Arguments map by position: scheme to protocol, userId to environment, apiHost to domain
        // and analyticsEnabled to the dot-prefix flag.
        urlManager = new UrlManager(
                context, config.scheme, config.userId, config.apiHost, config.analyticsEnabled
        );

        database = new CampaignDatabase(context);
        inbox = new ActionTracker(this.database, config.trackingEnabled, config.pushEnabled);

        // On a watch the campaign flag in preferences is turned off; skipped when preferences were
        // never set.
        if (DeviceState.isWearable()) {
            SharedPreferences preferences = deviceState.preferences;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("com.followanalytics.campaign.enable", false);
                editor.apply();
            }
        }

        // The holder wraps this SdkCore while fields such as apiClient, pushManager and
        // sessionManager are still unassigned.
        ForegroundTracker.ForegroundHost foregroundHost = new CoreController.ServiceHolder(this);
        this.lifecycleTracker = new ActivityLifecycleTracker(context, foregroundHost);

        DelayedTaskHandler handler = new DelayedTaskHandler();

        // Built before sessionManager exists, which is why its sessionManager field is set after
        // SessionManager is created.
        apiClient = new ApiClient(this);

        pushManager = new PushManager(context, apiClient);

        LocationService locationService = new LocationService(context);
        HeapDumpManager heapDumpManager = new HeapDumpManager(context, apiClient);

        this.userProfile = new UserProfile(context, database, storage);
        ApplicationState applicationState = new ApplicationState(database);
        this.geofenceManager = new GeofenceManager(context, applicationState, database);
        this.syncManager = new CampaignDisplayManager(
                context, lifecycleTracker, inbox, handler, database, geofenceManager
        );
        // Process-wide, so every new SdkCore turns debug off again.
        DeviceState.debugEnabled = false;
        // Needs syncManager, pushManager, userProfile, heapDumpManager and geofenceManager, so it
        // is created after all of them.
        this.pendingActionManager = new PendingActionManager(
                context, database, syncManager, urlManager, pushManager, apiClient,
                inbox, userProfile, sdkConfiguration, heapDumpManager, geofenceManager
        );
        // Takes pendingActionManager and syncManager, so it must follow both.
        this.sessionManager = new SessionManager(
                context, database, storage, config.maxBackgroundTime, locationService, applicationState,
                this.syncManager, this.geofenceManager, pendingActionManager, false
        );

        // Set here because the ApiClient was built before the SessionManager existed.
        apiClient.sessionManager = this.sessionManager;

        // Replaces the process-wide default handler. It is installed only after sessionManager,
        // storage and heapDumpManager exist, because CrashHandler needs them.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(context, sessionManager, storage, heapDumpManager));

        BadgeCounter badgeCounter = new BadgeCounter(context);


        // Created after sessionManager and pendingActionManager, both of which it receives.
        notificationHandler = new PushNotificationHandler(
                context, this.sessionManager, this.inbox, database, badgeCounter, this.config, this.pendingActionManager
        );

        // Posted last, after every collaborator of the pendingActionManager has been constructed.
        this.pendingActionManager.handler.sendEmptyMessage(8);

    }

    /**
     * Before setup only preferences are loaded, not context, so getCountryCode can still read the
     * stored code.
     */
    public void updateCountryCode(String countryCode) {
        DeviceState state = DeviceState.INSTANCE;
        boolean changed = false;
        if (!state.configured) {
            state.preferences = context.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE);
        }
        String current = DeviceState.getCountryCode();
        // A change is a null becoming non-null or a non-null differing from the new value, e.g.
        // stored "FR" with new "FR" does nothing, while null to "DE" stores "DE"; a new null
        // removes the stored key.
        if (current == null && countryCode != null || current != null && !current.equals(countryCode)) {
            state.countryCode = countryCode;
            state.storePreference("country_code", countryCode);
            changed = true;
        }
        if (changed) {
            // Serializes the backfill with other code synchronized on the same database object;
            // only sessions whose countryCode IS NULL are updated, so rows with a code keep it.
            synchronized (database) {
                ContentValues values = new ContentValues();
                values.put("countryCode", countryCode);
                // fill in sessions recorded before a country code was known
                database.getDatabase().update("sessions", values, "countryCode IS NULL", null);
            }
        }
    }
}
