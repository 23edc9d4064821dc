/*
 * Dispatches the SDK's internal broadcasts by action string to the session manager, notification
 * handler, geofence manager and pending-action uploader. Those four fields stay null until
 * onSdkReady copies them from the SDK instance, and onReceive does nothing unless
 * ExternalLinks.runWithAnalytics accepts this receiver. A reboot reloads geofences, flushes
 * uploads and shows pending notifications again. Other actions end the session, pause or resume
 * uploads on connectivity changes, log geofence entries and exits from Play Services or the Huawei
 * kit, and handle notification opens, local displays and dismissals. createIntent builds the
 * explicit intents that reach this receiver.
 */
package com.dorbevex.android.internal.listener;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import app.campaign.Campaign;

import com.dorbevex.android.internal.location.GeofenceManager;
import com.huawei.hms.location.Geofence;
import com.huawei.hms.location.GeofenceData;

import dorbevex.core.ActionInfo;
import dorbevex.core.DeviceState;
import dorbevex.core.DorbeVexSdk;

import com.google.android.gms.location.GeofencingEvent;

import event.CampaignEvent;

import java.util.ArrayList;
import java.util.HashMap;

import app.links.ConfigListener;
import app.links.ExternalLinks;

import push.PushMessage;

import util.DateFormats;

import app.notification.PushNotificationHandler;

import app.session.LogEntry.LogType;
import app.session.SessionManager;

import app.sync.PendingActionManager;

import logging.Logger;

import java.util.List;

/**
 * Receives the SDK's internal broadcasts (sessions, uploads, connectivity, geofencing and notifications).
 */
public class FaSdkReceiver extends BroadcastReceiver implements ConfigListener {

    public final Logger log = new Logger(getClass());

    public SessionManager sessionManager;
    public PushNotificationHandler notificationHandler;
    public GeofenceManager geofenceManager;
    public PendingActionManager uploader;

    /**
     * Huawei path: each geofence in a successful enter or exit conversion is logged by its unique
     * id, and other conversions log nothing. A failed result logs its error code, and a missing
     * one logs "unknown".
     */
    public final void handleGeofenceIntent(Intent intent) {

        LogType type = LogType.AUTOMATIC;

        GeofenceData data = GeofenceData.getDataFromIntent(intent);

        if (data != null && data.isSuccess()) {

            final int transition = data.getConversion();

            // 1 = entered, 2 = exited
            if (transition == 1 || transition == 2) {
                for (Geofence geofence : data.getConvertingGeofenceList()) {
                    if (transition == 2) {
                        sessionManager.logEventWithDetail(type, "FALogNameUserExitedArea", geofence.getUniqueId());
                    } else {
                        sessionManager.logEventWithDetail(type, "FALogNameUserEnteredArea", geofence.getUniqueId());
                    }
                }
            }
        } else {
            log.error("Unable to create geofence data from intent (code "
                    + (data != null ? String.valueOf(data.getErrorCode()) : "unknown") + "):\n" + intent, 4);
        }
    }

    @Override
    public void onSdkReady(DorbeVexSdk sdk) {
        this.sessionManager = sdk.sessionManager;
        this.notificationHandler = sdk.notificationHandler;
        this.geofenceManager = sdk.geofenceManager;
        this.uploader = sdk.pendingActionManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogType type = LogType.AUTOMATIC;

        if (!ExternalLinks.runWithAnalytics(this)) {
            Log.d(getClass().getName(), "FollowAnalytics SDK not initialized...");
            return;
        }

        // Every action test below ignores case except ACTION_BOOT_COMPLETED, which is compared
        // with equals.
        String action = intent.getAction();

        // On reboot, clear the stored state and reschedule the pending notifications.
        if ("android.intent.action.REBOOT".equalsIgnoreCase(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Clearing the geofence manager's stored preferences before reload makes it start again
            // from defaults.
            geofenceManager.sharedPreferences.edit().clear().apply();
            geofenceManager.reload();
            uploader.triggerExecutePending();
            PushNotificationHandler handler = notificationHandler;
            // Stored messages are replayed only when the device state is enabled. Each one in the
            // "filter_notification" store that is not expired, not dismissed and not yet displayed
            // is parsed from its payload and shown again with its original date.
            if (DeviceState.isEnabled()) {
                // The list is cast through a raw ArrayList, so its elements are only checked as
                // CampaignEvent when the loop reads them.
                for (CampaignEvent entry : (ArrayList<CampaignEvent>) (ArrayList) handler.pushStore.database.getPushMessages("filter_notification")) {
                    if (!entry.isExpired() && !entry.isDismissed() && !entry.isDisplayed()) {
                        handler.showNotification(PushMessage.parse(((CampaignEvent) entry).payload.toString()),
                                entry.getDate().getTime());
                    }
                }
            }
            return;
        }

        if ("com.dorbevex.android.session".equalsIgnoreCase(action)) {
            sessionManager.endSession();
            return;
        }

        // No return follows, so control passes through the remaining checks, none of which match
        // this action.
        if ("com.dorbevex.android.send".equalsIgnoreCase(action)) {
            uploader.triggerExecutePending();
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
            // Not used anymore as of API 24
            if (Build.VERSION.SDK_INT < 24) {
                final String status = DateFormats.getNetworkType(context);
                log.info("Connectivity changed");
                // A network type of "none" pauses pending uploads; any other value restarts them.
                if (status.equalsIgnoreCase("none")) {
                    uploader.cancelPendingExecution();
                } else {
                    uploader.triggerExecutePending();
                }
            }
            // The return applies on every API level, so from API 24 this broadcast is received and
            // ignored.
            return;
        }

        if ("com.dorbevex.android.geofencing".equalsIgnoreCase(action)) {
            if (DeviceState.isPlayServicesAvailable()) {
                // Decode the Play Services geofencing event from the intent extras
                int error_code = intent.getIntExtra("gms_error_code", -1);
                int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
                // Any transition other than 1, 2 or 4 becomes -1. Only 1 and 2 are logged below,
                // so 4 and -1 both pass through without logging.
                if (transition == -1 || transition != 1 && transition != 2 && transition != 4) {
                    transition = -1;
                }
                // The triggering geofences are read before the error check, and a failed event
                // returns before they are used.
                List<com.google.android.gms.location.Geofence> triggered = GeofencingEvent.fromIntent(intent).getTriggeringGeofences();
                Location location = intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
                boolean error = (error_code != -1);
                if (error) {
                    log.error("Unable to create geofencing event from intent" + " (code "
                            + error_code + "):\n" + intent, 4);
                    return;
                }
                // 1 = entered, 2 = exited
                if (transition == 1 ||
                        transition == 2) {
                    for (com.google.android.gms.location.Geofence fence : triggered) {
                        if (transition == 2) {
                            sessionManager.logEventWithDetail(type, "FALogNameUserExitedArea", fence.getRequestId());
                        } else {
                            sessionManager.logEventWithDetail(type, "FALogNameUserEnteredArea", fence.getRequestId());
                        }
                    }
                }
            } else if (DeviceState.getGeofenceService() != null) {
                handleGeofenceIntent(intent);
            }
            return;
        }

        if ("com.dorbevex.android.notification.content".equalsIgnoreCase(action)) {
            PushNotificationHandler handler = notificationHandler;
            SessionManager session = handler.sessionManager;
            // With no current session, the old one is ended and a new one started, so the
            // push-open event is recorded in a live session.
            if (session.currentSession == null) {
                session.endSession();
                session.logger.info("Starting a new session");
                session.startSession();
            }
            ActionInfo info = handler.parseNotification(intent);
            // A missing notification id reads as -1; the notification is cancelled using the
            // campaign id as its tag together with that id.
            int notificationId = intent.getIntExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", -1);
            NotificationManager notificationManager = (NotificationManager) handler.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(info.campaignId, notificationId);
            }
            handler.pushStore.markOpened(info.campaignId);
            String alertId = info.alertId;
            // Without an alert id, only the campaign id is logged as the detail; with one, both
            // ids go into a two-entry map.
            if (alertId == null) {
                handler.sessionManager.logEventWithDetail(type, "FALogNameApplicationOpenedFromPushMessage", info.campaignId);
            } else {
                HashMap<String, String> details = new HashMap<>(2);
                details.put("campaign_identifier", info.campaignId);
                details.put("alertIdentifier", alertId);
                handler.sessionManager.logSessionEvent(type, "FALogNameApplicationOpenedFromPushMessage", details);
            }
            // The host's listener hears of the open only after the stored notification is marked
            // opened and the event is logged.
            handler.config.onEvent(info);
            return;
        }

        if ("com.dorbevex.android.notification.locale".equalsIgnoreCase(action)) {
            PushNotificationHandler handler = notificationHandler;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing extras bundle or an unparsable message skips the branch, and a
                // campaign id with no stored campaign does nothing.
                PushMessage message = PushMessage.parse(extras.getString("message"));
                if (message != null) {
                    Campaign campaign = handler.campaignManager.getCampaign(message.campaignId);
                    if (campaign != null) {
                        // A canceled campaign is not shown. Repeatable campaigns are kept with
                        // pending cleared, and all others are removed.
                        if (!campaign.canceled) {
                            handler.showNotification(message);
                        }
                        if (campaign.hasTriggerConditions()) {
                            campaign.triggered = false;
                            handler.campaignManager.updateCampaignFlags(campaign);
                        } else {
                            handler.campaignManager.removeCampaign(campaign);
                        }
                    }
                }
            }
        }

        // A dismissal marks the stored notification as dismissed and tracks it; the listener is
        // told even when no stored notification matches.
        if ("com.dorbevex.android.notification.dismiss".equalsIgnoreCase(action)) {
            PushNotificationHandler handler = notificationHandler;
            ActionInfo info = handler.parseNotification(intent);
            CampaignEvent event = handler.pushStore.findNotification(info.campaignId);
            if (event != null) {
                event.dismissed = true;
                handler.pushStore.track(event);
            }
            handler.config.onEvent(info);
        }
    }

    /**
     * Setting the component class makes the intent explicit, so only this receiver gets it, and
     * the action selects the branch in onReceive.
     */
    public static Intent createIntent(Context context, String action) {
        Intent intent = new Intent(context, FaSdkReceiver.class);
        intent.setAction(action);
        return intent;
    }
}
