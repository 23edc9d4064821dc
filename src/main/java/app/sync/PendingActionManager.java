/*
 * Runs the deferred server synchronisation on a background handler thread, driven by integer
 * message codes posted to its handler. Each handled message first refreshes the deployment
 * information when the last refresh is four hours old or more, then checks a configured start
 * delay, and only then dispatches to campaign loading, in-app display, GDPR upload, push
 * registration, heap dump upload or a full pending pass. A pending pass gets server ids for new
 * sessions, uploads unsent logs in bounded batches, user attributes and stored GDPR requests, and
 * registers push when needed. When any step fails or leaves work behind, it schedules another pass
 * about 10 s after the start of the previous one. The queued work lives in database tables read
 * and written under a lock on the database object, while SharedPreferences keep the last pass
 * time, the last refresh time and the campaign-load flag.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.session.LogEntry;
import app.session.Session;
import app.session.SessionManager;

import app.network.ApiClient;
import app.network.CampaignRequest;
import app.network.FaidRequest;
import app.network.UserIdentityRequest;
import app.network.RequestBody;
import app.network.ResourceCache;
import app.network.SessionRequest;
import app.network.SessionsRequest;

import app.campaign.Campaign;
import app.campaign.InAppTemplateCampaign;

import dorbevex.core.DeviceState;
import dorbevex.core.GdprRequest;
import dorbevex.core.UrlManager;

import agent.storage.CampaignDatabase;
import agent.storage.CampaignsTable;

import crash.HeapDumpManager;
import crash.HeapDumpUploadTask;

import push.PushManager;
import tracking.ActionTracker;
import profile.UserProfile;
import attributes.UserAttribute;
import config.SdkConfiguration;
import util.EnumCodes;
import util.DateFormats;
import logging.Logger;

import com.dorbevex.android.internal.location.GeofenceManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is the callback of its own handler, so handleMessage runs on the thread started in the
 * constructor. Public methods such as loadCampaigns or executePendingActions run on the caller's
 * thread when called directly.
 */
public class PendingActionManager implements Handler.Callback {
    public static final Logger LOG = new Logger(PendingActionManager.class);
    public final ApiClient apiClient;
    public final SdkConfiguration configuration;
    public final UserProfile attributeStore;
    public final CampaignDatabase database;
    public final CampaignDisplayManager notifier;
    public final HeapDumpManager heapDumpManager;
    public final Context context;
    /**
     * Time in ms of the last successful deployment refresh, persisted under the auth timestamp
     * key; 0 when never done, which makes the first handled message run the refresh.
     */
    public Long authTimestamp;
    public final SharedPreferences preferences;
    public final GeofenceManager locationManager;
    public final UrlManager urlManager;
    public final PushManager settings;
    public final ActionTracker deviceInfosHelper;
    public final Handler handler;
    /**
     * True while a delayed message 1 posted by scheduleExecutePending is waiting, so repeated
     * calls queue no extra pass; cleared when message 1 is handled or a pass starts.
     */
    public boolean alarmScheduled;
    /**
     * Assigned from outside this class and may stay null, in which case loadCampaigns logs no
     * campaign-received event.
     */
    public SessionManager eventTracker;

    public PendingActionManager(Context context, CampaignDatabase database, CampaignDisplayManager notifier, UrlManager urlManager, PushManager settings, ApiClient launcher, ActionTracker fetcher, UserProfile storage, SdkConfiguration info, HeapDumpManager heapdump, GeofenceManager listener) {
        // All messages are handled in order on this single thread, so handleMessage never runs
        // concurrently with itself.
        HandlerThread handlerThread = new HandlerThread((PendingActionManager.class.getCanonicalName()) + "Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
        this.context = context;
        this.database = database;
        this.notifier = notifier;
        this.urlManager = urlManager;
        this.preferences = context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE);
        this.settings = settings;
        this.apiClient = launcher;
        this.deviceInfosHelper = fetcher;
        this.attributeStore = storage;
        this.configuration = info;
        this.heapDumpManager = heapdump;
        this.locationManager = listener;
        final SharedPreferences preferences = context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE);
        // Read from the same preferences file as this.preferences; an absent key gives 0 and
        // forces a refresh on the first message.
        this.authTimestamp = preferences.getLong("com.dorbevex.prefs.auth.timestamp", 0L);
        // Hands the attribute store a reference back to this manager.
        this.attributeStore.pendingActionManager = this;
    }

    /**
     * Posts message 1 so that passes run at least 10 s apart, measured from the start time the
     * previous pass wrote. Does nothing while one is already queued.
     */
    public final void scheduleExecutePending() {
        if (!(alarmScheduled)) {
            this.alarmScheduled = true;
            final long callTime = preferences.getLong("com.dorbevex.prefs.PREFS_LAST_PENDING_EXECUTION_TIME", 0);
            // A stored time of 0 means no pass ever ran, giving no delay. Example: last pass at T
            // and now T+3000 gives 7000 ms; now T+15000 gives -5000, clamped to 0 below.
            int delay = (callTime == 0) ? 0 : ((int) ((callTime + 10000) - (System.currentTimeMillis())));
            delay = (delay >= 0) ? delay : 0;
            PendingActionManager.LOG.debug("Set an 'execute pending actions' alarm with a delay of " + delay + "ms");
            // When delivered, handleMessage clears alarmScheduled and calls executePendingActions.
            this.handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    /**
     * Runs one full synchronisation pass and, if any step failed or left work, schedules the next
     * one through scheduleExecutePending.
     */
    @SuppressLint("CommitPrefEdits")
    public final void executePendingActions() {
        PendingActionManager.LOG.debug("executePendingActions()");
        // Cleared first so the scheduleExecutePending call at the end of this pass can queue a new
        // message.
        this.alarmScheduled = false;
        final SharedPreferences preferences = this.preferences;
        // Written before the connectivity check, so the 10 s spacing counts from this attempt even
        // when it stops for lack of network. In that case no pass is scheduled; message 0 from
        // handleConnectivityChange starts one later.
        preferences.edit().putLong("com.dorbevex.prefs.PREFS_LAST_PENDING_EXECUTION_TIME", System.currentTimeMillis()).apply();
        if (!(DateFormats.isConnected(this.context))) {
            PendingActionManager.LOG.debug("Cannot execute pending actions, no connectivity");
            return;
        }
        // The flag is still set only when an earlier loadCampaigns call was interrupted between
        // setting and clearing it.
        if (this.preferences.getBoolean("com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUESTED", false))
            loadCampaigns(false);
        boolean syncSuccessful = true;
        final CampaignDatabase database = this.database;
        final List<Session> list = new ArrayList<>();
        synchronized (database) {
            // Sessions that have no server id yet, newest first; each needs an id before its logs
            // can be sent, since sendSessionLogs only takes sessions loaded with an id.
            Cursor cursor = database.getDatabase()
                    .query("sessions", null, "(session_id IS NULL OR session_id = '' )", new String[0], null, null, "_id DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        list.add(new Session(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        final Iterator<Session> iterator = list.iterator();
        while (iterator.hasNext()) {
            final Session next = iterator.next();
            final ApiClient client = this.apiClient;
            URL url;
            synchronized (client.urlManager) {
                url = client.urlManager.buildUrl("/api/sessionId");
            }
            // One request per session; a failure does not stop the loop, so the other sessions
            // still get their ids.
            RequestBody body = client.requestExecutor.execute(new SessionRequest(client.credentials, next, url));
            boolean sessionIdReceived = false;
            if (body != null) {
                final JSONObject jsonObject = (JSONObject) body.content;
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getBoolean("success")) {
                            next.sessionId = jsonObject.getJSONObject("result").getString("sessionId");
                            sessionIdReceived = true;
                        }
                    } catch (JSONException e) {
                        ApiClient.LOG.error("Cannot read JSON for SessionId request", e);
                    }
                }
            }
            // Only a session whose request returned success and a sessionId is updated, matched by
            // its local id, with the time the id was received.
            if (sessionIdReceived) {
                synchronized (database) {
                    if (next != null) {
                        final String sessionId = next.sessionId;
                        if (sessionId != null) {
                            ContentValues values = new ContentValues();
                            values.put("session_id", sessionId);
                            values.put("id_date", new Date().getTime());
                            database.getDatabase().update("sessions", values, "session_local_id=?", new String[]{String.valueOf(next.localId)});
                        } else {
                            CampaignDatabase.LOG.debug("Cannot set the session id to the following Session : " + next.toString());
                        }
                    }
                }
                continue;
            }
            // A session left without an id marks the pass as needing a retry.
            syncSuccessful = false;
        }
        // From here the flag is true when some step failed or left work. The non-short-circuit |
        // makes sendSessionLogs run even when a session id failed. Example: one id failed (flag
        // false, negated to true) and logs sent fully (false): result true, so a retry follows.
        syncSuccessful = (!syncSuccessful) | false | !(sendSessionLogs());
        // |= also evaluates its right side, so attributes are uploaded whatever happened before.
        syncSuccessful |= !(uploadUserAttributes());
        final List<GdprRequest> loadPendingGdprRequests = new ArrayList<>();
        synchronized (database) {
            Cursor cursor = database.getDatabase().query("gdpr", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        final String token = cursor.getString(cursor.getColumnIndex("token"));
                        final String type = cursor.getString(cursor.getColumnIndex("type"));
                        final String date = cursor.getString(cursor.getColumnIndex("date"));
                        final String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
                        // Any stored type other than ACCESS_DATA is sent with request type 2.
                        final int requestType = type.equals("ACCESS_DATA") ? 1 : 2;
                        loadPendingGdprRequests.add(new GdprRequest(identifier, date, token, requestType));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        boolean successGdpr = true;
        // Every stored request is attempted; uploadGdprRequest deletes the row of each one that
        // succeeds, and the rest stay for the next pass.
        if (loadPendingGdprRequests.size() > 0) {
            final Iterator<GdprRequest> gdprIterator = loadPendingGdprRequests.iterator();
            while (gdprIterator.hasNext()) {
                if (!this.uploadGdprRequest(gdprIterator.next())) successGdpr = false;
            }
        }
        syncSuccessful |= !successGdpr;
        final PushManager settings = this.settings;

        boolean tempFcmConnected = DeviceState.isFcmAvailable();
        // A change in FCM availability drops the current registration, which makes shouldRegister
        // true below when a token is present.
        if (settings.fcmAvailable != tempFcmConnected) {
            settings.fcmAvailable = tempFcmConnected;
            settings.registration = null;
        }
        final boolean shouldRegister = settings.registration == null && settings.token != null;
        // register() is called whenever shouldRegister holds, even if a retry is already needed; a
        // false result from it also causes a retry.
        final boolean registerDeviceSuccess = syncSuccessful | !(shouldRegister ? this.settings.register() : true);

        // The next pass starts about 10 s after this pass started, because scheduleExecutePending
        // measures from the time written at its start.
        if (registerDeviceSuccess) scheduleExecutePending();
    }

    /**
     * Fetches the campaign list, keeps the local table in step with it, and prepares in-app
     * template resources. Returns true on every path. requestFinished only decides whether the
     * display manager is sent message 1.
     */
    public final boolean loadCampaigns(final boolean requestFinished) {
        boolean isCampaignSupported = !DeviceState.isOptedOut();

        if (isCampaignSupported) {
            final SharedPreferences sp = DeviceState.INSTANCE.preferences;
            // Campaigns stay enabled when DeviceState has no preferences or the key is absent; an
            // opted-out device or a false value skips everything, including the flag and the
            // broadcast.
            isCampaignSupported = ( sp != null ) ? sp.getBoolean("com.followanalytics.campaign.enable", true) : true;
        }

        if ( !isCampaignSupported) return true;
        // Set before the request and cleared after it whatever the outcome. Only an interrupted
        // load leaves it set, and executePendingActions then retries it.
        this.preferences.edit().putBoolean("com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUESTED", true).apply();
        final ApiClient client = this.apiClient;
        List<Campaign> dailyCampaigns = new ArrayList<>();
        boolean received = false;
        URL url;
        synchronized (client.urlManager) {
            url = client.urlManager.buildUrl("/api/campaigns");
        }
        RequestBody body = client.requestExecutor.execute(new CampaignRequest(client.credentials, url));
        if (body != null) {
            final JSONObject jsonObject = (JSONObject) body.content;
            if (jsonObject != null) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        // received becomes true only when the response says success and the result
                        // parses; an empty list with success still counts as received.
                        dailyCampaigns = Campaign.parseAll(jsonObject.getJSONObject("result"), client);
                        received = true;
                    }
                } catch (JSONException e) {
                    ApiClient.LOG.error("Cannot read JSON for Campaigns request", e);
                }
            }
        }
        this.preferences.edit().putBoolean("com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUESTED", false).apply();
        if (dailyCampaigns.isEmpty()) PendingActionManager.LOG.debug("No remote campaigns ongoing.");
        final CampaignDatabase database = this.database;
        // Despite its name, this map holds the campaigns already stored locally, keyed by
        // identifier.
        final Map<String,Campaign> remoteCampaigns = new HashMap<String,Campaign>();
        synchronized (database) {
            Cursor cursor = database.getDatabase().query("campaigns", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        final Campaign c = database.cursorParser.parseCampaign(cursor);
                        if (c != null) {
                            // Two stored rows with the same identifier leave only the later one in
                            // the map.
                            if (remoteCampaigns.put(c.identifier, c) != null) {
                                CampaignDatabase.LOG.debug("Found problem with adding a campaign. A previously campaign was added. It will overwrite the campaign");
                            }
                        } else {
                            CampaignDatabase.LOG.debug("Error found, could not fetch the campaign from Database.");
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Once the list was received, local campaigns whose id is absent from it are deleted
        // below; a failed request deletes none. The fetched ones are then offered to
        // insertCampaign.
        if ( ! remoteCampaigns.isEmpty()) {
            for (final Campaign dailyCampaign : dailyCampaigns) {
                remoteCampaigns.remove(dailyCampaign.identifier);
            }
        }
        // Example: stored A, B, C and received B, D: A and C are deleted, then B and D go to
        // insertCampaign, where B reports already stored and D is inserted and logged. With
        // nothing received, A, B and C all stay.
        for (final Campaign campaignNotFound : remoteCampaigns.values()) {
            if (received) campaignNotFound.deleteFromDatabase(this.database);
        }
        for (Campaign campaign : dailyCampaigns) {
            try {
                // A negative row id and a constraint failure both mean the campaign is already
                // stored; only a new insertion emits the received event.
                if (this.database.insertCampaign(campaign, this.deviceInfosHelper) < 0L) {
                    PendingActionManager.LOG.debug("Campaign already exists in db : " + campaign.identifier);
                } else if (this.eventTracker != null) {
                    this.eventTracker.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameDidReceiveTheCampaign", campaign.identifier);
                }
            } catch (SQLiteConstraintException e) {
                PendingActionManager.LOG.debug("Campaign already exists in db : " + campaign.identifier);
            }
        }
        ResourceCache.initDirectories(this.context);
        List<InAppTemplateCampaign> loadInApps = new ArrayList<>();
        synchronized (database) {
            // In-app template campaigns not yet viewed and not ended at this moment, newest first;
            // a null cursor leaves the list empty.
            Cursor cursor = database.getDatabase()
                    .query("campaigns", CampaignsTable.PROJECTION, "type  =  ? AND end_date >= ? AND viewed = 0",
                            new String[]{"faiatemplate", Long.toString(new Date().getTime())}, null, null, "_id DESC");
            if (cursor != null) {
                List<InAppTemplateCampaign> templates;
                try {
                    final List<Campaign> campaigns = database.parseCampaigns(cursor);
                    templates = new ArrayList<>();
                    for (Campaign campaign : campaigns) {
                        // The rows are filtered again on the parsed type so that the cast below
                        // only meets template campaigns.
                        if (campaign.type == Campaign.CampaignType.IN_APP_TEMPLATE) {
                            templates.add((InAppTemplateCampaign) campaign);
                        }
                    }
                } finally {
                    cursor.close();
                }
                loadInApps = templates;
            }
        }
        PendingActionManager.LOG.debug("Loaded " + loadInApps.size() + " InApp template campaigns");
        final List<InAppTemplateCampaign> notReady = new ArrayList<>();
        for (InAppTemplateCampaign campaign : loadInApps) {
            // Only templates whose cached resources are not ready are passed on for loading.
            if (!(ResourceCache.isCampaignReady(campaign))) notReady.add(campaign);
        }
        this.apiClient.loadInAppResources(notReady, true);
        if (requestFinished) {
            LOG.debug("notify campaigns updated");
            // Message 1 on the display manager's handler signals that campaigns were updated.
            notifier.messageHandler.sendEmptyMessage(1);
        }
        locationManager.refresh();
        // The finished broadcast is sent on every call that gets past the enable check, whether or
        // not the list was received.
        this.context.sendBroadcast(new Intent("com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUEST_FINISHED"));
        LOG.debug("notifyInAppRequestFinished");
        return true;
    }

    /**
     * Sends one GDPR request and returns true only when the response has success true. On success
     * it deletes the stored row whose token column equals request.description, which is the value
     * message 7 writes there and executePendingActions reads back as the token. On failure the row
     * stays for the next pass.
     */
    public final boolean uploadGdprRequest(final GdprRequest request) {
        final ApiClient client = this.apiClient;
        final UserIdentityRequest gdprRequest = new UserIdentityRequest(client.credentials, request,
                client.urlManager.buildUrl("/api/gdpr/collect"), client.urlManager.buildUrl("/api/gdpr/erasure"));
        RequestBody body = client.requestExecutor.execute(gdprRequest);
        boolean isSuccessful;
        if (body != null) {
            // A missing success key counts as failure.
            isSuccessful = ((JSONObject) body.content).optBoolean("success", false);
        } else {
            isSuccessful = false;
        }
        if (isSuccessful) {
            final CampaignDatabase database = this.database;
            synchronized (database) {
                database.getDatabase().delete("gdpr", "token=?", new String[]{String.valueOf(request.description)});
            }
        }
        return isSuccessful;
    }

    /**
     * Sends unsent logs of sessions that have a server id in one request, at most 100 logs overall
     * and about 65000 bytes of JSON, then marks them sent and removes finished closed sessions.
     * Returns true only when the upload succeeded and nothing was held back, so false makes
     * executePendingActions schedule another pass.
     */
    public final boolean sendSessionLogs() {
        final List<Session> sessions = new ArrayList<>();
        final List<Session> sessionsWithSessionId = this.database.loadSessionsWithId();
        boolean readyToSendSessions = true;
        int maxLogsSent = 100;
        boolean limitReached = false;
        boolean hasLogInList = false;

        for (final Session session : sessionsWithSessionId) {
            // Byte size of the sessions already selected for this request, added to each session's
            // own size below.
            final int e = SessionsRequest.sessionsToJson(sessions).toString().getBytes().length;
            final CampaignDatabase database = this.database;
            final long localId = session.localId;
            final int maxRows = maxLogsSent + 1;
            final List<LogEntry> sessionLogsFromDatabase = new ArrayList<>();
            synchronized (database) {
                Cursor cursor = database.getDatabase()
                        .query("logs", null, "log_sent=? AND session_local_id=?",
                                new String[]{Integer.toString(0), String.valueOf(localId)}, null, null, "_id ASC");
                if (cursor != null) {
                    int count = 0;
                    try {
                        // The loop stops once count passes maxRows, reading up to maxRows + 1
                        // rows. With maxLogsSent 100 that is up to 102 rows.
                        for (; cursor.moveToNext() && count <= maxRows; count++) {
                            sessionLogsFromDatabase.add(LogEntry.fromCursor(cursor));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            final List<LogEntry> sessionLogs;
            // More rows than the remaining budget: the last one is dropped and the result is
            // marked as leaving work behind.
            if (sessionLogsFromDatabase.size() > maxLogsSent) {
                sessionLogs = sessionLogsFromDatabase.subList(0, sessionLogsFromDatabase.size() - 1);
                readyToSendSessions = false;
            } else {
                sessionLogs = sessionLogsFromDatabase;
            }
            final List<LogEntry> validSessionLogs = new ArrayList<>();
            // Assigned before the loop so that sessionToJson measures the logs taken so far for
            // this session.
            session.logs = validSessionLogs;
            for (final LogEntry log : sessionLogs) {
                final int logLength = SessionsRequest.sessionToJson(session).toString().getBytes().length;
                // Stop at the batch or payload limit, but only once at least one log has been taken
                if ((maxLogsSent <= 0 || logLength + e > 65000) && hasLogInList) {
                    readyToSendSessions = false;
                    limitReached = true;
                    break;
                }
                // Example: after 100 logs maxLogsSent is 0, so the 101st log, in any session,
                // stops the whole selection and the request carries exactly 100.
                validSessionLogs.add(log);
                maxLogsSent--;
                hasLogInList = true;
            }
            // A session that got no log is not sent.
            if (!validSessionLogs.isEmpty()) sessions.add(session);
            // Reaching a limit also skips all later sessions.
            if (limitReached) break;
        }
        LOG.debug("Found sessions to send : " + sessions);
        boolean successful = false;
        final ApiClient client = this.apiClient;

        // Nothing to send counts as success, so the cleanup of closed sessions below still runs.
        if (sessions.size() == 0) {
            ApiClient.LOG.debug("No session to send, skipping");
            successful = true;
        } else {
            URL url;
            synchronized (client.urlManager) {
                url = client.urlManager.buildUrl("/api/logs");
            }
            final SessionsRequest requestSessions = new SessionsRequest(client.credentials, sessions, url);
            RequestBody body = client.requestExecutor.execute(requestSessions);

            if (body != null) {

                final JSONObject jsonObject = (JSONObject) body.content;

                if (jsonObject != null) {
                    try {
                        // No body, no JSON or a parse error leaves successful false.
                        successful = jsonObject.getBoolean("success");

                    } catch (JSONException e) {
                        ApiClient.LOG.debug("Cannot read JSON for SessionId request " + e);
                        successful = false;
                    }
                }
            }
        }

        if (successful) {
            for (final Session session : sessions) {
                // Each log returned by the session's getUnsentLogs is marked sent through its row
                // id.
                for (final LogEntry log : session.getUnsentLogs()) {
                    final CampaignDatabase database = this.database;
                    synchronized (database) {
                        ContentValues values = new ContentValues();
                        values.put("log_sent", 1);
                        database.getDatabase().update("logs", values, "_id=?", new String[]{String.valueOf(log.databaseId)});
                    }
                }
            }
            // Sessions are reloaded with all their logs. A closed session is deleted together with
            // its logs only when it has logs and none is unsent. A closed session with no logs is
            // kept.
            for (final Session session : this.database.loadSessionsWithId()) {
                if (session.closed) {
                    session.logs = this.database.getLogs(session.localId);
                    if (session.getUnsentLogs().size() == 0 && session.logs.size() > 0) {
                        final CampaignDatabase database = this.database;
                        synchronized (database) {
                            database.getDatabase().delete("sessions", "session_local_id=? AND closed=1", new String[]{String.valueOf(session.localId)});
                            database.getDatabase().delete("logs", "session_local_id=?", new String[]{String.valueOf(session.localId)});
                        }
                        PendingActionManager.LOG.debug("Deleted session and logs : " + session);
                    }
                }
            }
            // True only when no log was held back by the read bound or the batch limits.
            return readyToSendSessions;
        }
        // On failure the logs keep log_sent 0 and are selected again next time.
        return false;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        boolean finished = true;
        // The queued pass is taken off the queue, so a pass dropped below can be scheduled again.
        if (1 == msg.what) this.alarmScheduled = false;
        // Refresh the deployment information every 4 hours
        if (System.currentTimeMillis() - this.authTimestamp >= 14400000) {
            // The URL manager is reset before the deployment request is built.
            this.urlManager.reset();
            final ApiClient client = this.apiClient;
            final UrlManager clientUrlManager = client.urlManager;
            URL url;
            synchronized (clientUrlManager) {
                // With withDotPrefix the host part starts with auth, then the environment suffix
                // and host; otherwise the suffix follows the protocol directly.
                url = clientUrlManager.toUrl(clientUrlManager.protocol + (clientUrlManager.withDotPrefix ? "://auth" : "://")
                        + clientUrlManager.getEnvironmentSuffix() + clientUrlManager.getHost() + "/api/deployment");
            }
            RequestBody body = client.requestExecutor.execute(new FaidRequest(client.credentials, url));
            boolean handleSubDomainResponse = false;
            if (body != null) {
                final JSONObject jsonObject = (JSONObject) body.content;
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getBoolean("success")) {
                            final JSONObject result = jsonObject.getJSONObject("result");
                            // getString throws when a key is missing, which lands in the catch and
                            // counts as a failed refresh.
                            final String countryCode = result.getString("countryCode");
                            final String serviceDomain = result.getString("service_domain");
                            if (!TextUtils.isEmpty(countryCode)) {
                                client.countryCodeStore.save(countryCode);
                            }
                            if (!TextUtils.isEmpty(serviceDomain)) {
                                final UrlManager manager = client.urlManager;
                                // The service domain is kept on the URL manager and persisted in
                                // its own preferences file.
                                manager.redirectionToken = serviceDomain;
                                if (serviceDomain != null) {
                                    manager.context.getSharedPreferences("url_manager.preferences", 0).edit()
                                            .putString("com.dorbevex.prefs.key_redirection_token", manager.redirectionToken).apply();
                                }
                            }
                            handleSubDomainResponse = true;
                        }
                    } catch (JSONException e) {
                        ApiClient.LOG.error("Cannot read JSON for Subdomain request", e);
                    }
                }
            }
            // On failure authTimestamp is not updated, so the next message tries the refresh
            // again.
            if (!(handleSubDomainResponse)) finished = false;
            else {
                this.authTimestamp = System.currentTimeMillis();
                context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE).edit().putLong("com.dorbevex.prefs.auth.timestamp", authTimestamp).apply();
            }
        }
        // The current message is dropped without being handled when the refresh failed.
        if (!(finished)) return true;
        // Honour the configured start delay before handling any message
        final DeviceState deviceState = DeviceState.INSTANCE;
        final SharedPreferences statePreferences = deviceState.preferences;
        boolean canStart;
        // Without DeviceState preferences no message is handled.
        if (statePreferences != null) {
            final long startDelay = statePreferences.getLong("com.followanalytics.android.delay", 0L);
            if (startDelay != 0L) {
                final long lastTime = deviceState.preferences.getLong("com.followanalytics.android.lastime", 0L);
                // On the first message seen with a delay configured, the current time is recorded
                // and the message dropped.
                if (lastTime == 0L) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    final SharedPreferences sp = deviceState.preferences;
                    if (sp != null) {
                        final SharedPreferences.Editor edit = sp.edit();
                        edit.putLong("com.followanalytics.android.lastime", currentTimeMillis);
                        edit.apply();
                    }
                    canStart = false;
                } else if (Math.abs(System.currentTimeMillis() - lastTime) <= startDelay) {
                    canStart = false;
                } else {
                    canStart = true;
                }
            } else {
                canStart = true;
            }
        } else {
            canStart = false;
        }
        if (!(canStart)) return true;
        final int msgType = msg.what;
        final Bundle bundle = msg.getData();
        boolean success = true;
        if (5 == msgType) {
            // The heap dump upload starts only when this preference is true; when it is false
            // nothing is done and the message counts as a success.
            if (!((this.configuration.preferences.getBoolean("followanalytics.configuration.optout.heapdump", false))))
                success = true;
            else {
                final HeapDumpManager heapDumpManager = this.heapDumpManager;
                boolean taskRunning = false;
                synchronized (heapDumpManager) {
                    // An existing task object means an upload is in progress, so none is started.
                    if (heapDumpManager.uploadTask != null) taskRunning = true;
                }
                if (taskRunning) {
                    success = true;
                    heapDumpManager.log.debug("UploadHeapDumpTask already running, will not start it again");
                } else {
                    synchronized (heapDumpManager) {
                        heapDumpManager.uploadTask = new HeapDumpUploadTask();
                        heapDumpManager.uploadTask.execute(heapDumpManager, heapDumpManager.uploader, heapDumpManager.context);
                    }
                }
            }
        } else if (msgType == 0) {
            // obj is the flag given to handleConnectivityChange. When DateFormats also reports a
            // connection, true cancels any queued pass and runs one now, and false only schedules
            // one. Without a connection nothing happens.
            final boolean executeNow = (Boolean) msg.obj;
            if (DateFormats.isConnected(this.context)) {
                if (executeNow) {
                    this.cancelPendingExecution();
                    this.executePendingActions();
                } else {
                    this.scheduleExecutePending();
                }
            }
        } else if (1 == msgType) {
            this.executePendingActions();
        } else if (2 == msgType) {
            // Campaign loading triggered by message, so the display manager is notified when it
            // ends.
            this.loadCampaigns(true);
        }
        else if (3 == msgType) {

            if(bundle != null){

                InAppTemplateCampaign inappTemplateCamp =  bundle.getParcelable("com.dorbevex.android.internal.object.campaigns");
                if(inappTemplateCamp !=  null){
                    // Load ressources
                    if (this.apiClient.loadInAppResources(Arrays.asList(new InAppTemplateCampaign[] { inappTemplateCamp }), false)) {
                        inappTemplateCamp.show(this.context);
                    }
                    else {
                        LOG.debug("Could not load in-app template for campaign " + inappTemplateCamp.identifier);
                    }
                }
            }
        }
        else if (7 == msgType) {
            if(bundle != null) {
                // A bundle without a request counts as success; a message without a bundle also
                // leaves success true.
                final GdprRequest request = bundle.getParcelable("com.followanalytics.gdpr.data.request");
                if (request != null) {
                    final CampaignDatabase database = this.database;
                    synchronized (database) {
                        ContentValues values = new ContentValues();
                        values.put("token", request.description);
                        values.put("type", EnumCodes.requestTypeName(request.type));
                        values.put("date", request.title);
                        values.put("identifier", request.name);
                        // Stored before the upload so that a failed upload is retried from the
                        // table by executePendingActions.
                        database.getDatabase().insert("gdpr", null, values);
                    }
                    // A failed upload triggers scheduleExecutePending below, and the stored row is
                    // retried by the pending pass.
                    success = this.uploadGdprRequest(request);
                }
                else {
                    success = true;
                }
            }
        }
        else if (4 == msgType) {
            success = true;

            if(bundle != null){
                final PushManager settings = this.settings;

                final String currentToken = settings.token;

                // With a bundle, register() runs only for a non-null token different from
                // registeredToken. A null or already registered token gives false, which schedules
                // a pending pass; without a bundle success stays true.
                success = (currentToken != null && !currentToken.equals(settings.registeredToken)) ? this.settings.register() : false;
            }

        }else if (8 == msgType) {

            ResourceCache.initDirectories(this.context);
        }
        // Any failed message arranges a pending pass instead of retrying itself.
        if (!(success)) this.scheduleExecutePending();
        // Message 6 is not in the chain above, so it reaches here with success true and runs a
        // full pass.
        if (6 == msgType) this.executePendingActions();
        if (success) {
            // Each successful message resets the start-delay window checked above.
            final long currentTimeMillis = System.currentTimeMillis();
            final SharedPreferences sp = deviceState.preferences;
            if (sp != null) {
                final SharedPreferences.Editor edit = sp.edit();
                edit.putLong("com.followanalytics.android.lastime", currentTimeMillis);
                edit.apply();
            }
        }
        return true;
    }

    /**
     * Uploads stored user attributes, deleting rows once they are accepted. Returns true when
     * there was nothing to send or everything sent was accepted, and false on the first failed
     * send.
     */
    public final boolean uploadUserAttributes() {
        final List<UserAttribute> list = this.database.loadUserAttributes();
        if (list.size() == 0) {
            PendingActionManager.LOG.debug("No attributes to upload, skipping");
            return true;
        }
        // Below 449 attributes everything goes in one request, and the rows sent are deleted on
        // success; rows stored meanwhile wait for the next pass.
        if (list.size() < 449) {
            final ApiClient client = this.apiClient;
            final UserProfile storage = this.attributeStore;
            final boolean userAttributes = client.sendUserAttributes(list, storage.identifier);
            if (userAttributes) {
                final CampaignDatabase database = this.database;
                synchronized (database) {
                    for (UserAttribute attribute : list) {
                        database.deleteUserAttribute(attribute);
                    }
                }
            }
            return userAttributes;
        }
        else {
            // From 449 attributes on, the table is reloaded after each accepted batch and sent
            // again until it reads empty, so rows stored during the loop are sent too.
            for (List<UserAttribute> dailyAttributes = list; !(dailyAttributes.isEmpty()); dailyAttributes = this.database.loadUserAttributes()) {
                // A failure leaves the rows of this batch and all later ones in the table.
                if (!(this.apiClient.sendUserAttributes(dailyAttributes, this.attributeStore.identifier))) return false;
                final CampaignDatabase database = this.database;
                synchronized (database) {
                    for (UserAttribute attribute : dailyAttributes) {
                        database.deleteUserAttribute(attribute);
                    }
                }
            }
            // The loop only exits when a reload came back empty, so this reads the table once more
            // before reporting.
            return ((this.database.loadUserAttributes()).isEmpty());
        }
    }

    public void cancelPendingExecution() {
        PendingActionManager.LOG.debug("Cancel any 'execute pending actions' alarm");
        // alarmScheduled is not changed here; in the message 0 path, the executePendingActions
        // call that follows clears it.
        this.handler.removeMessages(1);
    }

    public void triggerExecutePending() {
        // Any queued pass is replaced by one handled immediately; handleMessage clears
        // alarmScheduled when it arrives.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }

    public void handleConnectivityChange(boolean isConnected) {
        // Message 0 carries the connectivity flag that handleMessage reads as executeNow.
        Message message = Message.obtain(this.handler, 0);
        message.obj = isConnected;
        this.handler.sendMessage(message);
    }

    /**
     * The push opt-in changed: the token is registered again with the new setting on the next pass.
     */
    public void update() {
        // With registration cleared, the next pass calls register() whenever a token is present.
        this.settings.registration = null;
        triggerExecutePending();
    }
}
