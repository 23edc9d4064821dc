/*
 * Keeps an in-memory list of campaigns and changes their trigger objects as logs arrive. Each
 * change is written as a single-row update matched by _id. The public methods are synchronized on
 * this object, and every database write also locks the database object. refreshCampaigns replaces
 * the list outright, so campaign objects taken from the old list stop being tracked here.
 */
package state;

import android.content.ContentValues;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import agent.storage.CampaignDatabase;
import app.campaign.Campaign;
import app.session.LogEntry;
import dorbevex.core.DeviceState;
import logging.Logger;
import triggers.ConfEvent;
import triggers.EventConf;
import triggers.Trigger;
import triggers.UnlessEventConf;

/**
 * The running campaigns that wait for triggers, with their trigger state, as the log processor
 * evaluates them: event counts, met configurations and unless events seen. Every change is
 * written back to the database.
 */
public class ApplicationState {

    public static final Logger logger = new Logger(ApplicationState.class);

    public final CampaignDatabase database;

    /**
     * Campaigns with triggers that are running and not viewed, with their trigger configuration.
     */
    public List<Campaign> campaigns = new ArrayList<>();

    /**
     * Read once at construction: 0 when there is no preferences object or no stored value. Nothing
     * here updates it later.
     */
    public int appLaunchCount;

    public ApplicationState(CampaignDatabase database) {
        this.database = database;
        if (DeviceState.INSTANCE.preferences != null) {
            appLaunchCount = DeviceState.INSTANCE.preferences.getInt("app_launch_count", 0);
        }
    }

    /**
     * Reloads the campaigns from the database; a campaign whose trigger data was removed (met
     * and cancelled at once) waits for no trigger any more.
     */
    public synchronized void refreshCampaigns() {
        campaigns = database.getActiveCampaigns(true);
        // Drops campaigns with no trigger configuration, so later passes see only campaigns that
        // can still be triggered.
        campaigns.removeIf(campaign -> campaign.triggersConf == null);
    }

    /**
     * Counts the log for the condition when it is the condition's event. Launch-count and
     * location conditions are met through the campaign's checkTriggers instead.
     */
    public synchronized void evaluateCondition(LogEntry log, EventConf condition, Location location) {
        // Returns early when isCounted() is true, when the condition is location-based, when it
        // has no event, or when the log does not match. For example, a matching log raises a count
        // of 2 to 3 and stores 3.
        if (condition.isCounted() || condition.isLocationEvent() || condition.event == null || !condition.event.matches(log)) {
            return;
        }
        condition.count++;
        // Writes only the count column; the triggered column is written by refreshCampaign.
        ContentValues values = new ContentValues();
        values.put("count", condition.count);
        update("event_conf", values, condition.id);
        logger.debug("Event " + condition.event.name + " counted " + condition.count + " times");
    }

    /**
     * The unless events of all campaigns.
     */
    public synchronized List<ConfEvent> getEvents() {
        // Builds a new list on each call, so callers may change it; events that appear in several
        // campaigns are kept twice.
        List<ConfEvent> events = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            UnlessEventConf unless = campaign.triggersConf != null ? campaign.triggersConf.unlessEvent : null;
            if (unless != null && unless.events != null) {
                events.addAll(unless.events);
            }
        }
        return events;
    }

    /**
     * Marks the unless event as seen when the log is that event.
     */
    public synchronized void evaluateEvent(LogEntry log, ConfEvent event, Location location) {
        // Nothing here clears the flag once it is set, so this method writes each unless event at
        // most once.
        if (event.unlessEventTriggered || !event.matches(log)) {
            return;
        }
        event.unlessEventTriggered = true;
        ContentValues values = new ContentValues();
        values.put("unless_event_triggered", 1);
        update("events", values, event.id);
        logger.debug("Unless event " + event.name + " reached");
    }

    /**
     * Writes back which event configurations of the campaign have been met.
     */
    public synchronized void refreshCampaign(Campaign campaign) {
        if (campaign.triggersConf == null || campaign.triggersConf.triggers == null) {
            return;
        }
        for (Trigger trigger : campaign.triggersConf.triggers) {
            if (trigger.events == null) {
                continue;
            }
            // Writes triggered for every condition, whether or not it changed, with one update per
            // condition.
            for (EventConf conf : trigger.events) {
                ContentValues values = new ContentValues();
                values.put("triggered", conf.triggered);
                update("event_conf", values, conf.id);
            }
        }
    }

    private void update(String table, ContentValues values, long id) {
        // Locking the database object as well keeps this write from overlapping other code that
        // locks the same object.
        synchronized (database) {
            // The id goes in as a bound argument; an id with no matching row updates nothing.
            database.getWritableDatabase().update(table, values, "_id=?", new String[] {String.valueOf(id)});
        }
    }
}
