/*
 * Stores campaign events as rows of fa_push_message and reads them back by identifier. track
 * decides the kind from the event's inApp and push flags, and drops the event when that kind's
 * inbox is off or it has no identifier; otherwise it inserts or replaces the row. getCampaign and
 * findNotification scan the lists CampaignDatabase returns for each type. The writes in track and
 * delete lock on the database object, so they never interleave with each other.
 */
package tracking;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;

import java.util.Date;
import java.util.List;

import agent.storage.CampaignDatabase;
import event.CampaignEvent;
import logging.Logger;
import sdk.Analytics;
import util.DateFormats;

/**
 * The inbox: keeps the in-app campaigns shown and the push messages received, when the inbox is
 * enabled for them, in the fa_push_message table. Messages of in-app campaigns are stored under
 * the type "filter_in_app", push messages under "filter_notification".
 */
public class ActionTracker {

    public static final Logger logger = new Logger(ActionTracker.class);

    public static final String IN_APP = "filter_in_app";
    public static final String NOTIFICATION = "filter_notification";

    public final CampaignDatabase database;
    public final boolean inAppInboxEnabled;
    public final boolean pushInboxEnabled;

    public ActionTracker(CampaignDatabase database, boolean inAppInboxEnabled, boolean pushInboxEnabled) {
        this.database = database;
        this.inAppInboxEnabled = inAppInboxEnabled;
        this.pushInboxEnabled = pushInboxEnabled;
    }

    /**
     * Stores the message when the inbox is enabled for its kind; a message already stored under
     * the same identifier is replaced.
     */
    public void track(CampaignEvent event) {
        // An event is a push message only when push is set and inApp is not; with both flags set,
        // or with neither, it is handled as in-app.
        boolean push = !event.inApp && event.push;
        if (push ? !pushInboxEnabled : !inAppInboxEnabled) {
            return;
        }
        if (event.identifier == null) {
            logger.log("Message without identifier not stored", 4);
            return;
        }
        // Setting the flag before serialising keeps a flagless event stored as in-app; note that
        // it changes the caller's event object.
        if (!push) {
            event.inApp = true;
        }
        // An event without a date is stamped with the current time, written as ISO text such as
        // 2020-01-31T13:45:00+0100.
        Date date = event.date != null ? event.date : new Date();
        try {
            ContentValues values = new ContentValues();
            values.put("id", event.identifier);
            values.put("type", push ? NOTIFICATION : IN_APP);
            values.put("data", event.toStorageJson().toString());
            values.put("state", event.state);
            values.put("added_time", DateFormats.format(date));
            synchronized (database) {
                database.getWritableDatabase().insertWithOnConflict("fa_push_message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (JSONException e) {
            logger.error("Cannot store message " + event.identifier, e);
        }
    }

    /**
     * The stored message with this identifier, of either kind; null when there is none.
     */
    public CampaignEvent getCampaign(String id) {
        // In-app messages are searched before push messages, so an identifier found under both
        // types returns the in-app one.
        for (String type : new String[] {IN_APP, NOTIFICATION}) {
            for (Analytics.Message message : database.getPushMessages(type)) {
                // The cast relies on getPushMessages returning CampaignEvent objects; any other
                // Message throws ClassCastException.
                CampaignEvent event = (CampaignEvent) message;
                // A null id matches nothing, so the method ends up returning null for it.
                if (id != null && id.equals(event.identifier)) {
                    return event;
                }
            }
        }
        return null;
    }

    public Analytics.Message findMessage(String id) {
        return getCampaign(id);
    }

    /**
     * The stored push message with this identifier; null when there is none.
     */
    public CampaignEvent findNotification(String id) {
        List<Analytics.Message> messages = database.getPushMessages(NOTIFICATION);
        for (Analytics.Message message : messages) {
            CampaignEvent event = (CampaignEvent) message;
            if (id != null && id.equals(event.identifier)) {
                return event;
            }
        }
        return null;
    }

    public void delete(String... ids) {
        synchronized (database) {
            for (String id : ids) {
                // One delete statement per identifier, all under the same lock; a call with no ids
                // deletes nothing.
                database.getWritableDatabase().delete("fa_push_message", "id = ?", new String[] {id});
            }
        }
    }

    public void markAsRead(String... ids) {
        database.updatePushMessageState(CampaignEvent.STATE_READ, ids);
    }

    /**
     * Marks the push message opened from its notification as read.
     */
    public void markOpened(String id) {
        // A null id is ignored instead of being passed on to the state update.
        if (id != null) {
            markAsRead(id);
        }
    }
}
