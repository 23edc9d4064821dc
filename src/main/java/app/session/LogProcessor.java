/*
 * Runs log and session work on one dedicated handler thread. Callers post messages whose what code
 * selects one of three jobs: process a parcelled log, save a parcelled session, or close every
 * open session. Closing a session may create a dismissal log and an end-of-session log, which are
 * stored and passed straight back through processLog on the same thread. processLog decides
 * whether a log can trigger campaigns and fetches a location only when a zone-bound campaign waits
 * on that log. It then evaluates trigger and unless conditions against the shared ApplicationState
 * under its lock, queues the surviving campaigns for display and hands those triggered and
 * canceled together to the geofence manager.
 */
package app.session;

import android.content.ContentValues;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.campaign.Campaign;
import com.dorbevex.android.internal.location.LocationLatchListener;
import com.dorbevex.android.internal.location.LocationLatchWaiter;
import com.dorbevex.android.internal.location.LocationService;
import com.dorbevex.android.internal.location.GeofenceManager;
import app.links.SdkConfig;
import dorbevex.core.DeviceState;
import logging.Logger;
import util.EnumCodes;
import state.ApplicationState;
import agent.storage.CampaignDatabase;
import app.sync.CampaignDisplayManager;
import app.sync.PendingActionManager;
import triggers.EventConf;
import triggers.ConfEvent;
import triggers.Trigger;
import triggers.TriggerConf;
import triggers.UnlessEventConf;

/**
 * Processes logs and sessions on a background handler thread:
 * - check if logs match a campaign trigger (retrieving the location when needed)
 * - store sessions
 * - close previous sessions
 */
public class LogProcessor implements Handler.Callback {
    public static final Logger logger = new Logger(LogProcessor.class);

    /**
     * Bound to the looper of the thread started in the constructor, so all posted messages are
     * handled one at a time by handleMessage. Messages carry what 0 with a "Log" parcelable, what
     * 1 with a "Session" parcelable, or what 2 with no payload.
     */
    public final Handler handler;

    /**
     * Shared with Session.saveToDatabase and with the close step below; the session insert and the
     * closed-flag update synchronize on this object.
     */
    public final CampaignDatabase database;
    public final SessionManager tracker;

    /**
     * Holds the campaigns, launch count and event state that processLog reads and changes; each
     * pass over its campaigns after refreshCampaigns runs inside a synchronized block on this
     * object.
     */
    public ApplicationState sessionStore;
    public CampaignDisplayManager dispatcher;
    public GeofenceManager geofenceManager;
    public PendingActionManager scheduler;
    public LocationService locationHelper;

    public LogProcessor(LocationService locationHelper, CampaignDatabase db, ApplicationState sessionStore,
                        CampaignDisplayManager dispatcher, SdkConfig config, GeofenceManager geofenceManager,
                        SessionManager tracker, PendingActionManager scheduler) {
        // The thread must be started before getLooper is called, because getLooper returns the
        // looper only once the thread is running; the thread is named after the class's canonical
        // name plus "Thread".
        final HandlerThread handlerThread = new HandlerThread(LogProcessor.class.getCanonicalName() + "Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);

        this.locationHelper = locationHelper;
        this.database = db;
        this.sessionStore = sessionStore;
        this.dispatcher = dispatcher;
        this.geofenceManager = geofenceManager;
        this.tracker = tracker;
        this.scheduler = scheduler;
    }

    @Override
    public boolean handleMessage(Message message) {
        int messageType = message.what;

        switch (messageType) {
            // Processes one parcelled log. A null bundle is skipped silently, while a bundle
            // without a "Log" entry is logged at level 4.
            case 0:
                Bundle logData = message.getData();
                if (logData != null) {
                    LogEntry log = logData.getParcelable("Log");
                    if (log != null) {
                        processLog(log);
                    } else {
                        logger.log("Unable to retrieve the Log to process.", 4);
                    }
                }
                break;

            case 1:
                Bundle sessionData = message.getData();
                if (sessionData != null) {
                    Session session = sessionData.getParcelable("Session");
                    if (session != null) {
                        // Holds the database lock while inserting the session row; saveToDatabase
                        // locks the same object again, which Java's reentrant monitors allow.
                        synchronized (this.database) {
                            session.saveToDatabase(this.database);
                        }
                    } else {
                        logger.log("Unable to retrieve the Session to add.", 4);
                    }
                }
                break;

            // Walks every stored session and closes each one not yet flagged closed. For each, it
            // may record an in-app dismissal, makes sure an end-session log exists, then sets the
            // closed column to 1.
            case 2:
                logger.debug("Closing all previous sessions");
                for (Session sessionToClose : this.database.getSessions()) {
                    if (sessionToClose != null) {
                        if (!sessionToClose.closed) {
                            logger.debug("closing session : " + sessionToClose);
                            // tag session as closed
                            long localId = sessionToClose.sessionLocalId;
                            // Reloads the session by local id. If it is missing, the log steps are
                            // skipped but the closed-column update below still runs.
                            Session fromDatabase = this.database.getSession(localId);

                            if (fromDatabase != null) {
                                // check if an in-app was displayed for this session
                                String notifiedSessionLocalId = this.tracker.readInAppDisplayed("session_identifier");
                                // The stored identifier is parsed as a long, and -1 is used when
                                // nothing is stored. The dismissal branch therefore runs only for
                                // the session that last recorded a displayed in-app.
                                long sessionLocalId = (notifiedSessionLocalId != null) ? Long.valueOf(notifiedSessionLocalId) : -1;
                                if (fromDatabase.sessionLocalId == sessionLocalId) {
                                    String campaignId = this.tracker.readInAppDisplayed("campaign_identifier");
                                    Date logDate = fromDatabase.getEndDate();
                                    if (campaignId != null) {
                                        // A dismissal log is created only while no campaign is
                                        // being displayed; it is dated at the session end, stored
                                        // and processed at once. processLog then clears the saved
                                        // in-app record because of this log's name.
                                        if (!this.dispatcher.displaying.get()) {
                                            LogEntry closeLog = LogEntry.forSessionWithDetail(fromDatabase, LogEntry.LogType.AUTOMATIC, logDate, "FALogNameInAppDismissed", campaignId, this.tracker.getSessionId());
                                            this.database.insertLog(closeLog);
                                            this.processLog(closeLog);
                                        }
                                    }
                                }

                                // find session end, add one if not already present
                                fromDatabase.logs = this.database.getLogs(localId);
                                // Scans the session's stored logs so that an end-session log is
                                // added at most once, even if closing runs again for this session.
                                boolean endSessionLogFound = false;
                                for (LogEntry l : fromDatabase.logs) {
                                    if ("FALogNameEndSession".equals(l.name)) {
                                        endSessionLogFound = true;
                                        break;
                                    }
                                }
                                if (!endSessionLogFound) {
                                    // The logs were loaded just above, so this date is the first
                                    // end-session log's date or else the last log's date, falling
                                    // back to the start date when the session has no logs.
                                    Date logDate = fromDatabase.getEndDate();
                                    LogEntry endSessionLog = LogEntry.forSession(fromDatabase, LogEntry.LogType.SYSTEM, logDate, "FALogNameEndSession", this.tracker.getSessionId());
                                    this.database.insertLog(endSessionLog);
                                    this.processLog(endSessionLog);
                                }
                            } else {
                                logger.log("update duration/end_date: no session with local id '" + localId + "'", 4);
                            }

                            // update returns the number of rows changed, so 0 means no row had
                            // this session_local_id; that case is logged and the loop moves on to
                            // the next session.
                            int result;
                            synchronized (this.database) {
                                ContentValues values = new ContentValues();
                                values.put("closed", 1);
                                String whereClause = "session_local_id=?";
                                String[] whereArgs = new String[]{String.valueOf(localId)};
                                result = this.database.getDatabase().update("sessions", values, whereClause, whereArgs);
                            }
                            if (result <= 0) {
                                logger.log("Failed to close session " + localId + " : " + result, 4);
                            }
                        } else {
                            logger.debug("session already closed, do nothing :" + sessionToClose);
                        }
                    } else {
                        logger.log("Null session", 4);
                    }
                }
                break;
        }
        // Reports every message as handled, including unknown what codes, which fall through the
        // switch without doing anything.
        return true;
    }

    /**
     * Runs one log through campaign matching and then, if the log belongs to a session, calls the
     * scheduler's handleConnectivityChange(false). Matching follows a fixed order: conditions,
     * then triggers, then events, then unless conditions. Trigger state is therefore settled
     * before cancellation is judged, and both decisions use the same location.
     */
    public void processLog(LogEntry log) {
        // The launch count is reread from preferences on each session start, so launch-count
        // checks below use the latest stored value; it defaults to 0 when unset.
        if (log.isSessionStart()) {
            // reload the launch count from the shared preferences
            this.sessionStore.appLaunchCount = DeviceState.INSTANCE.preferences.getInt("app_launch_count", 0);
        }

        if ("FALogNameInAppDismissed".equals(log.name)) {
            // reset displayed in-app preference
            this.tracker.saveInAppDisplayed(null);
        }

        // If Log is not automatic, or is an enter/exit area, session start or campaign reception log:
        // check if there are campaigns triggered by it
        List<Campaign> campaignsAwaited = new ArrayList<>();
        List<Campaign> campaignsToCancel = new ArrayList<>();

        // Automatic logs are matched only when they are area enter or exit, session start or
        // campaign-received logs; any other automatic log skips to the session check at the end.
        // For example, the automatic FALogNameInAppDismissed log from the close step is not
        // matched, while the SYSTEM end-session log is.
        if (!log.logType.equals(LogEntry.LogType.AUTOMATIC) || ("FALogNameUserEnteredArea".equals(log.name) || "FALogNameUserExitedArea".equals(log.name)) || log.isSessionStart() || "FALogNameDidReceiveTheCampaign".equals(log.name)) {
            logger.debug("Looking for campaigns triggered by log " + log.name + "...");

            boolean triggerAwaited = false;

            // Decides whether fetching a location is needed. Only campaigns with at least one
            // zone-bound trigger group are inspected. The flag becomes true when one of their
            // conditions waits for this log: a launch-count condition for a session start, or a
            // condition whose event name equals the log name. Each assignment overwrites the flag,
            // so the breaks at every level are what keep a match once found.
            for (Campaign c : this.sessionStore.campaigns) {
                boolean hasTriggerZone = false;
                for (Trigger group : c.triggersConf.triggers) {
                    if (group.getTriggerZone() != null) {
                        hasTriggerZone = true;
                        break;
                    }
                }

                if (hasTriggerZone) {
                    boolean sessionStart = log.isSessionStart();
                    for (Trigger group : c.triggersConf.triggers) {
                        for (EventConf condition : group.events) {
                            if (sessionStart) {
                                // one of the conditions must be a launch count condition
                                triggerAwaited = condition.isLaunchCount();
                            } else {
                                // one of the conditions must wait for this log
                                ConfEvent event = condition.event;
                                triggerAwaited = event != null && event.name.equals(log.name);
                            }
                            if (triggerAwaited) {
                                break;
                            }
                        }
                        if (triggerAwaited) {
                            break;
                        }
                    }
                }

                if (triggerAwaited) {
                    break;
                }
            }

            //Let's try to get the last known location
            Location sessionStartLocation = null;
            // If neither location permission is granted, sessionStartLocation stays null and the
            // conditions below are evaluated without a location.
            if (triggerAwaited) {
                LocationService locationService = this.locationHelper;
                if (!LocationService.hasPermission(locationService.context, "android.permission.ACCESS_FINE_LOCATION")
                        && !LocationService.hasPermission(locationService.context, "android.permission.ACCESS_COARSE_LOCATION")) {
                    LocationService.logger.debug("Unable to retrieve last known location : neither ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION permission is granted");
                } else {
                    if (DeviceState.isFusedLocationAvailable()) {
                        // wait for the location callback
                        Location[] locations = {null};
                        CountDownLatch latch = new CountDownLatch(1);
                        locationService.requestFusedLocation(new LocationLatchListener(locationService, locations, latch));
                        try {
                            // await has no timeout. This handler thread, and every message queued
                            // behind it, waits until the listener counts the latch down; an
                            // interrupt instead leaves the location null.
                            latch.await();
                        } catch (InterruptedException e) {
                            LocationService.logger.log(e.toString(), 4);
                            locations[0] = null;
                        }
                        sessionStartLocation = locations[0];
                    } else if (locationService.locationManager != null) {
                        // wait for the location callback
                        Location[] locations = {null};
                        CountDownLatch latch = new CountDownLatch(1);
                        locationService.requestProviderLocation(new LocationLatchWaiter(locationService, locations, latch));
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            LocationService.logger.log(e.toString(), 4);
                            locations[0] = null;
                        }
                        sessionStartLocation = locations[0];
                    } else {
                        // Without fused location or a LocationManager, the cached location is
                        // used. A null result from any of the three sources falls back to
                        // lastLocation, which may itself be null.
                        sessionStartLocation = locationService.getCachedLocation();
                    }
                    if (sessionStartLocation == null) {
                        sessionStartLocation = locationService.lastLocation;
                    }
                }
            }

            // Update the session store with the current log
            this.sessionStore.refreshCampaigns();
            synchronized (this.sessionStore) {
                for (Campaign campaign : this.sessionStore.campaigns) {
                    // Check if any trigger is met for each campaign
                    for (Trigger group : campaign.triggersConf.triggers) {
                        // For groups whose logic code matches 3, conditions are evaluated in list
                        // order and the loop stops right after the first one whose triggered flag
                        // is false. With conditions A, B and C where B stays untriggered, A and B
                        // are evaluated and C is not. Other groups evaluate every condition.
                        if (EnumCodes.matches(group.booleanLogic, 3)) {
                            // chained conditions are evaluated in order until one is not chained
                            List<EventConf> sequence = group.events;
                            if (sequence != null) {
                                boolean stopSequence = false;
                                for (int index = 0; index < sequence.size() && !stopSequence; index++) {
                                    sessionStore.evaluateCondition(log, sequence.get(index), sessionStartLocation);
                                    stopSequence = !sequence.get(index).triggered;
                                }
                            }
                        } else {
                            for (EventConf condition : group.events) {
                                sessionStore.evaluateCondition(log, condition, sessionStartLocation);
                            }
                        }
                    }
                }
            }

            synchronized (this.sessionStore) {
                ApplicationState.logger.debug(" / App launch count : " + this.sessionStore.appLaunchCount);
                for (Campaign c : this.sessionStore.campaigns) {
                    boolean wasTriggered = c.triggered;
                    // Campaigns that are already triggered are rechecked only when
                    // hasTriggerConditions is true. FALogNameTriggersReached is logged only for a
                    // first trigger or for a trigger after cancellation, yet every campaign whose
                    // triggers are met is flagged, saved and queued.
                    if (!wasTriggered || c.hasTriggerConditions()) {
                        boolean triggersMet = c.checkTriggers(sessionStartLocation, this.sessionStore.appLaunchCount);
                        this.sessionStore.refreshCampaign(c);
                        if (triggersMet) {
                            if (!wasTriggered || c.canceled) {
                                // Log that trigger has been met
                                this.tracker.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameTriggersReached", c.identifier);
                            }

                            c.triggered = true;
                            this.sessionStore.database.updateCampaignFlags(c);
                            campaignsAwaited.add(c);
                        }
                    }
                }
            }

            synchronized (this.sessionStore) {
                List<ConfEvent> events = this.sessionStore.getEvents();
                // Each event the store returns is evaluated against the same log and location,
                // after the trigger decisions above.
                for (ConfEvent e : events) {
                    this.sessionStore.evaluateEvent(log, e, sessionStartLocation);
                }
            }

            synchronized (this.sessionStore) {
                for (Campaign campaign : this.sessionStore.campaigns) {
                    // Only campaigns that are triggered and not yet canceled are checked, so a
                    // cancellation is recorded and logged once.
                    if (campaign.triggered && !campaign.canceled) {
                        boolean shouldCancel = false;

                        TriggerConf triggersConf = campaign.triggersConf;
                        if (triggersConf != null) {
                            UnlessEventConf unlessConditions = triggersConf.unlessEvent;
                            if (unlessConditions != null) {
                                int type = unlessConditions.booleanLogic;
                                // A zero logic code is treated as 2. The result starts from
                                // EnumCodes.identity for that code and is folded with combine over
                                // each unless event's unlessEventTriggered flag; with no unless
                                // events, the starting value alone decides.
                                if (type == 0) {
                                    type = 2;
                                }
                                shouldCancel = EnumCodes.identity(type);
                                List<ConfEvent> conditions = unlessConditions.events;
                                if (conditions != null) {
                                    for (ConfEvent condition : conditions) {
                                        boolean evaluation = condition.unlessEventTriggered;
                                        shouldCancel = EnumCodes.combine(type, shouldCancel, evaluation);
                                    }
                                }
                            }
                        }

                        if (shouldCancel) {
                            campaign.canceled = true;
                            this.sessionStore.database.updateCampaignFlags(campaign);
                            campaignsToCancel.add(campaign);

                            // Log that unless trigger has been met
                            this.tracker.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameUnlessConditionsReached", campaign.identifier);
                        }
                    }
                }
            }

            // Update triggers and dispatch campaigns

            // Campaigns triggered and canceled at same time should not be shown
            List<Campaign> invalidCampaigns = new ArrayList<>(campaignsAwaited);
            invalidCampaigns.retainAll(campaignsToCancel);
            campaignsAwaited.removeAll(campaignsToCancel);

            logger.debug("Log " + log.name + " triggered the following campaigns:\n" + campaignsAwaited);
            this.dispatcher.enqueueCampaigns(campaignsAwaited);

            for (Campaign campaign : invalidCampaigns) {
                if (campaign.hasTriggerConditions()) {
                    campaign.triggered = false;
                }

                if (this.database.deleteCampaignData(campaign)) {
                    this.geofenceManager.scheduleCampaign(campaign);
                }
            }
        }

        // discard logs without a session
        if (log.sessionLocalId == -1) {
            logger.log("No session, discarding log \"" + log.name + "\"", 3);
            return;
        }

        this.scheduler.handleConnectivityChange(false);
    }
}
