/*
 * Runs analytics sessions and turns app events into log entries. Each log call gets the current
 * session through getCurrentSession, which starts one when none exists. It then builds a LogEntry
 * with the session's local id and the session id as the user id, and hands it to sendLog. sendLog
 * validates the entry, may store it, and posts it to the log processor's handler. Session start
 * and end are posted to that handler too. An alarm can end a session later through a cached
 * broadcast intent, and shared preferences keep the last in-app display and the background state.
 */
package app.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.location.CachedLocationListener;
import com.dorbevex.android.internal.location.FallbackLocationListener;
import com.dorbevex.android.internal.location.LocationService;
import com.dorbevex.android.internal.location.GeofenceManager;

import agent.storage.CampaignDatabase;
import app.links.SdkConfig;
import app.session.LogEntry.LogType;
import app.sync.CampaignDisplayManager;
import app.sync.PendingActionManager;
import dorbevex.core.DeviceState;
import logging.Logger;
import state.ApplicationState;
import text.StringBuilderFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    public final Context context;
    public final int sessionTimeout;
    public final SdkConfig config;

    public final CampaignDatabase sessionStore;

    public final boolean locationEnabled;
    public boolean active;
    /**
     * Starts as the customer id from DeviceState; every log this class builds reads it through the
     * synchronized getSessionId and uses it as the user id.
     */
    public String sessionId;

    public final LocationService locationManager;

    /**
     * Built once by createEndSessionIntent and then reused, so the alarm that
     * cancelEndSessionAlarm cancels matches the one scheduleEndSessionAlarm set.
     */
    public PendingIntent endSessionIntent;

    public LogProcessor logHandler;
    public PendingActionManager sessionCallback;

    /**
     * Null means no session is running, and getCurrentSession then starts one.
     */
    public Session currentSession = null;

    /**
     * Written to preferences by saveBackgroundState together with backgroundSessionId; a null
     * value removes the stored key.
     */
    public Long backgroundTimeMillis = null;

    public Long backgroundSessionId = null;

    public final Logger logger = new Logger(SessionManager.class);

    /**
     * Whether the app is in the foreground, as ForegroundTracker last reported it.
     */
    public boolean inForeground;

    public SessionManager(Context context,
                          CampaignDatabase sessionStore,
                          SdkConfig fallbackCampaignStatus,
                          int sessionTimeout,
                          LocationService locationManager,
                          ApplicationState applicationState,
                          CampaignDisplayManager inAppMessaging,
                          GeofenceManager sessionHandler,
                          PendingActionManager sessionCallback,
                          boolean isLocationEnabled) {
        this.context = context;
        this.sessionStore = sessionStore;
        this.config = fallbackCampaignStatus;
        this.sessionId = DeviceState.getCustomerId();
        this.sessionTimeout = sessionTimeout;
        this.locationManager = locationManager;
        // The processor is given this manager, and the callback's eventTracker is pointed back
        // here, so each side can reach the other.
        this.logHandler = new LogProcessor(
                locationManager, sessionStore, applicationState, inAppMessaging, fallbackCampaignStatus, sessionHandler, this, sessionCallback);
        this.sessionCallback = sessionCallback;
        this.sessionCallback.eventTracker = this;
        this.locationEnabled = isLocationEnabled;
    }

    /**
     * Cancels any pending end alarm first, posts the close to the processor, then drops
     * currentSession so the next log starts a new session.
     */
    public synchronized void endSession() {
        logger.debug("closing session");
        this.cancelEndSessionAlarm();
        LogProcessor processor = this.logHandler;
        Message message = Message.obtain(processor.handler, 2);
        processor.handler.sendMessage(message);
        this.currentSession = null;
    }

    /**
     * Starts a session first if none is running, so the entry always has a local session id.
     */
    public final boolean logSessionEvent(LogType logType, String logName, Map<String, ?> details) {
        Session session = this.getCurrentSession();
        Date date = new Date();
        String sessionId = this.getSessionId();
        Long sessionLocalId = session.sessionLocalId;
        JSONObject detailsJson = new JSONObject();
        try {
            // If building from the map throws a NullPointerException, the empty object made above
            // is kept and the event is still sent.
            detailsJson = new JSONObject(details);
        } catch (NullPointerException e) {
            LogPayload.logger.log(e.getLocalizedMessage(), 4);
        }
        LogPayload payload = new LogPayload(detailsJson);
        return this.sendLog(new LogEntry(null, sessionLocalId, logType, date, logName, payload, sessionId, null, null));
    }

    public void logCampaignError(String campaignId, String errorDescription) {
        HashMap<String, Object> details = new HashMap<>();
        // A null campaign id is stored as the text "null", so the details still hold the key.
        details.put("campaignId", campaignId == null ? "null" : campaignId);
        details.put("errorDescription", errorDescription);

        this.logSessionEvent(LogType.AUTOMATIC, "FALogNameCampaignError", details);
        logger.log("Campaign " + campaignId + " won't be displayed : " + errorDescription, 4);
    }

    /**
     * Returns true only when the location was logged and its preferences commit succeeded.
     */
    public boolean logLocation(double latitude, double longitude) {
        String details = String.valueOf(latitude) + "," + String.valueOf(longitude);
        Objects.requireNonNull(this.locationManager);
        // The provider label is a fixed string and is saved with the coordinates.
        Location location = new Location("FollowAnalytics");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationService service = this.locationManager;
        Location lastLocation = service.lastLocation;
        boolean saved = false;
        // A location too close in both distance and time to the last one is skipped
        boolean isWorthSaving;
        // A point is kept if there is no last location, if it is at least 100 m away, or if at
        // least minTimeInterval has passed; for example, a point 150 m away is kept at any time
        // gap.
        if (lastLocation != null && !(lastLocation.distanceTo(location) >= 100.0F)
                && location.getTime() - service.lastLocation.getTime() < LocationService.minTimeInterval) {
            isWorthSaving = false;
        } else {
            isWorthSaving = true;
        }
        if (!isWorthSaving) {
            LocationService.logger.debug(StringBuilderFactory.create("The following location (")
                    .append(location.getLatitude()).append(",").append(location.getLongitude())
                    .append(") is not valid - Too close from last location (Time interval: ")
                    .append(TimeUnit.MILLISECONDS.toSeconds(location.getTime() - service.lastLocation.getTime()))
                    .append(" s / Distance interval: ").append(service.lastLocation.distanceTo(location)).append(" m)").toString());
        }
        if (isWorthSaving && this.logEventWithDetail(LogType.AUTOMATIC, "FALogNameLocation", details)) {
            // The in-memory last location is replaced once the log is sent, before the commit
            // result is known.
            LocationService savingService = this.locationManager;
            savingService.lastLocation = location;
            SharedPreferences.Editor editor = savingService.locationStore.preferences.edit();
            editor.putString("provider", location.getProvider());
            // Doubles are kept as raw long bits, since SharedPreferences has no double type.
            editor.putLong("latitude", Double.doubleToRawLongBits(location.getLatitude()));
            editor.putLong("longitude", Double.doubleToRawLongBits(location.getLongitude()));
            editor.putLong("time", location.getTime());
            if (editor.commit()) {
                saved = true;
            }
        }
        return saved;
    }

    /**
     * Records, as JSON, which campaign was shown in which local session; with no current session
     * the NullPointerException is caught and null is stored instead.
     */
    public final void saveInAppDisplayed(String campaignId) {
        JSONObject inAppInfo = new JSONObject();
        SharedPreferences.Editor edit = this.context.getSharedPreferences("com.followanalytics.internal.logger.LogManager.preferences", 0).edit();

        try {
            inAppInfo.put("campaign_identifier", campaignId);
            inAppInfo.put("session_identifier", this.currentSession.sessionLocalId);
            edit.putString("in_app_displayed", inAppInfo.toString());
        } catch (JSONException | NullPointerException e) {
            edit.putString("in_app_displayed", null);
        }

        // apply writes asynchronously, unlike the commit in logLocation, whose result that method
        // returns.
        edit.apply();
    }

    /**
     * timeout is in seconds; for example, 30 sets the alarm for the current wall-clock time plus
     * 30000 ms. No alarm is set when the alarm service is unavailable.
     */
    public final void scheduleEndSessionAlarm(int timeout) {
        this.logger.debug("Set an end session alarm with a delay of " + timeout + "s");
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService("alarm");
        PendingIntent intent = this.createEndSessionIntent();
        long triggerAtMillis = System.currentTimeMillis() + timeout * 1000;
        if (alarmManager == null) {
            return;
        }

        alarmManager.set(0, triggerAtMillis, intent);
    }

    /**
     * Posts the new session to the processor before its start log is sent, so the session enters
     * the handler queue ahead of that log.
     */
    public final void startSession() {
        Session newSession = new Session(this.sessionTimeout);
        this.logger.debug("New current session : " + newSession);
        LogProcessor processor = this.logHandler;
        Message message = Message.obtain(processor.handler, 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Session", newSession);
        message.setData(bundle);
        processor.handler.sendMessage(message);
        this.sessionCallback.handleConnectivityChange(true);
        // Must be set before logEventAt, whose getCurrentSession would otherwise see null and call
        // startSession again without end.
        this.currentSession = newSession;
        this.logEventAt(newSession.startDate, LogType.SYSTEM, "FALogNameStartSession");
        if (this.locationEnabled) {
            LocationService service = this.locationManager;
            LocationService.LocationCallback callback = new LocationService.LocationCallback() {
                @Override
                public void onLocationReceived(Location lastLocation) {
                    if (lastLocation != null) {
                        SessionManager.this.logLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }
            };
            // Without either location permission, only a debug message is logged. Otherwise Play
            // services are used, then the provider's update listener, and last the callback is
            // called directly with the last known location or, if that is null, the cached one.
            if (!LocationService.hasPermission(service.context, "android.permission.ACCESS_FINE_LOCATION")
                    && !LocationService.hasPermission(service.context, "android.permission.ACCESS_COARSE_LOCATION")) {
                LocationService.logger.debug("Unable to retrieve last known location : neither ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION permission is granted");
            } else if (DeviceState.isPlayServicesAvailable()) {
                service.requestPlayServicesLocation(new CachedLocationListener(service, callback));
            } else if (service.locationProvider != null) {
                service.requestLocationUpdate(new FallbackLocationListener(service, callback));
            } else {
                Location location = service.getLastKnownLocation();
                callback.onLocationReceived(location == null ? service.lastLocation : location);
            }
        }
    }

    /**
     * An invalid log returns false and is neither stored nor posted. A valid log is stored only
     * when tracking is on and it is not the templates-downloaded log. The opt-out log is
     * stored even with tracking off. A log not stored still reaches the handler, while a failed
     * insert is not posted.
     */
    public boolean sendLog(LogEntry log) {
        boolean shouldTrack;
        boolean sent;
        if (shouldTrack = log.isValid()) {
            sent = true;
            // Precedence groups this as (opted in and not the templates log) or the opt-out log.
            if (this.config.optInAnalytics && !"FALogNameInAppTemplatesDownloaded".equals(log.name) || "FALogNameUserOptedOut".equals(log.name)) {
                sent = this.sessionStore.insertLog(log);
            } else {
                this.logger.debug(StringBuilderFactory.create("The following log will not be sent to server :\n").append(log.toString()).toString());
            }

            if (sent) {
                LogProcessor processor = this.logHandler;
                Message message = Message.obtain(processor.handler, 0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("Log", log);
                message.setData(bundle);
                processor.handler.sendMessage(message);
            }

            return sent;
        }

        return shouldTrack;
    }

    /**
     * Builds or reuses the cached intent even when the alarm service is missing; the cancel
     * matches the alarm by that intent.
     */
    public final void cancelEndSessionAlarm() {
        this.logger.debug("Cancel any end session alarm");
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService("alarm");
        PendingIntent intent = this.createEndSessionIntent();

        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(intent);
    }

    public final PendingIntent createEndSessionIntent() {
        if (this.endSessionIntent == null) {
            Intent intent = FaSdkReceiver.createIntent(this.context, "com.dorbevex.android.session");
            this.endSessionIntent = PendingIntent.getBroadcast(this.context, 0, intent, 268435456);
        }

        return this.endSessionIntent;
    }

    /**
     * A request for anything but "campaign_identifier" or "session_identifier" returns null, as
     * does a missing entry, JSON that does not parse, or a missing key.
     */
    public final String readInAppDisplayed(String campaignLocalSessionId) {
        if (campaignLocalSessionId != "campaign_identifier" && campaignLocalSessionId != "session_identifier") {
            return null;
        }
        String inAppString = this.context.getSharedPreferences("com.followanalytics.internal.logger.LogManager.preferences", 0).getString("in_app_displayed", null);
        if (inAppString != null) {
            try {
                String inApp = (new JSONObject(inAppString)).getString(campaignLocalSessionId);
                return inApp;
            } catch (JSONException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Starts a session under this object's lock when none is running, so callers get a non-null
     * session.
     */
    public synchronized Session getCurrentSession() {
        if (this.currentSession == null) {
            this.startSession();
        }

        return this.currentSession;
    }

    /**
     * Starts no session: the next log starts one, as getCurrentSession does for every log. A
     * current session that is already closed, such as one restored from the background that a
     * crash ended meanwhile, is dropped, so that no log goes on in it.
     */
    public synchronized void refresh() {
        if (this.currentSession != null && this.currentSession.closed) {
            this.currentSession = null;
        }
    }

    /**
     * Same as refresh.
     */
    public void refreshSession() {
        refresh();
    }

    public synchronized String getSessionId() {
        return this.sessionId;
    }

    /**
     * Stamps the current time; logEventAt exists so that startSession can pass the session's own
     * start date instead.
     */
    public final boolean logEvent(LogType logType, String logName) {
        return this.logEventAt(new Date(), logType, logName);
    }

    public final boolean logEventWithDetail(LogType logType, String logName, String detail) {
        // The detail travels as the only value of the details object, under an empty key.
        return this.sendLog(LogEntry.forSessionWithDetail(this.getCurrentSession(), logType, new Date(), logName, detail, this.getSessionId()));
    }

    public final boolean logEventAt(Date date, LogType logType, String logName) {
        return this.sendLog(LogEntry.forSession(this.getCurrentSession(), logType, date, logName, this.getSessionId()));
    }

    /**
     * Null fields remove their keys, so a stale value does not outlive the state it described.
     */
    public final void saveBackgroundState() {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.followanalytics.internal.logger.LogManager.preferences", 0).edit();
        if (this.backgroundTimeMillis == null) {
            editor.remove("passedInBackgroundAtMillis");
        } else {
            editor.putLong("passedInBackgroundAtMillis", this.backgroundTimeMillis.longValue());
        }

        if (this.backgroundSessionId == null) {
            editor.remove("passedInBackgroundLocalSessionId");
        } else {
            editor.putLong("passedInBackgroundLocalSessionId", this.backgroundSessionId.longValue());
        }

        editor.apply();
    }

    /**
     * Same as endSession.
     */
    public void closeSession() {
        endSession();
    }

    /**
     * Same as saveBackgroundState.
     */
    public final void saveState() {
        saveBackgroundState();
    }

    /**
     * Analytics opted in again: a session is started if none is running.
     */
    public void startTracking() {
        getCurrentSession();
    }

    /**
     * Analytics opted out: the running session is closed.
     */
    public void stopTracking() {
        endSession();
    }
}
