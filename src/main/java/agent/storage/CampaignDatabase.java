/*
 * Stores campaign data in SQLite and reads it back: campaigns with their trigger conf, triggers,
 * event confs, events, unless-event conf and geofencing areas, plus logs, sessions, push message
 * states and user attributes. When a campaign is written, its object tree is split into rows. Each
 * child row carries the generated row id of its parent and the campaign identifier. The read path
 * getCampaign or getActiveCampaigns → getTriggerConf → getTriggers → getEventConfs →
 * getEventForConf follows those parent ids back down. The shared campaign identifier lets
 * resetCampaignCounters and deleteCampaignData reach every table with one key. The top-level reads
 * and writes are synchronized on the instance, while the trigger-tree helpers are not synchronized
 * and are called from inside them.
 */
package agent.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import attributes.AttributeFlag;
import attributes.AttributeType;
import attributes.UserAttribute;
import app.campaign.Campaign;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import logging.Logger;
import messaging.MessageApi;
import app.session.LogEntry;
import app.session.Session;
import util.EnumCodes;
import tracking.ActionTracker;
import event.CampaignEvent;
import triggers.ConfEvent;
import triggers.EventConf;
import triggers.GeofencingArea;
import triggers.Trigger;
import triggers.TriggerConf;
import triggers.UnlessEventConf;

public class CampaignDatabase {

	/**
	 * Static, so every instance writes to the same logger; LOG below is the same object under a
	 * second name.
	 */
	public static final Logger logger = new Logger(CampaignDatabase.class);

	public static final Logger LOG = logger;

	/**
	 * Each query in this class gets its handle through getWritableDatabase rather than keeping one
	 * in a field.
	 */
	public final AgentDatabaseHelper dbHelper;

	/**
	 * Builds campaigns, trigger confs, events and push messages from the current cursor row; the
	 * other row types are read inline in this class.
	 */
	public final CursorParser cursorParser;

	public CampaignDatabase(Context context) {
		this.dbHelper = new AgentDatabaseHelper(context);
		this.cursorParser = new CursorParser();
	}

	/**
	 * Synchronized on this instance, the same lock the synchronized query methods hold, so calls
	 * made from inside them re-enter the lock without blocking.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		return dbHelper.getWritableDatabase();
	}



	/*
	 * Logs
	 */

	/**
	 * Insert a log entry to be sent later to the server.
	 */
	public synchronized boolean insertLog(LogEntry logEntry) {
		// Invalid entries are dropped before any write and reported as false, the same result as a
		// failed insert.
		if (logEntry.isValid()) {
			ContentValues values = new ContentValues();
			// The enum ordinal is stored, so reordering the log type constants changes the meaning
			// of rows already saved.
			values.put("log_type", logEntry.logType.ordinal());
			values.put("log_name", logEntry.name);
			// Stored as epoch milliseconds.
			values.put("log_date", logEntry.date.getTime());
			values.put("session_local_id", logEntry.sessionLocalId);
			values.put("log_details", logEntry.details.json.toString());
			values.put("log_user_id", logEntry.userId);
			values.put("log_sent", logEntry.sent ? 1 : 0);
			values.put("byte_size",logEntry.numberOfCharacters);
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, which becomes the
			// false result here.
			boolean save = getWritableDatabase().insert("logs", null, values) != -1;
			if (save) {
				logger.debug("" + logEntry + " inserted in the queue.");
			}
			return save;
		}

		// Log entry was ignored
		return false;
	}

	public synchronized List<LogEntry> getLogs(long sessionLocalId) {
		List<LogEntry> logs = new ArrayList<>();

		// Filters on the local session key, so logs are found whether or not the session has a
		// backend id yet.
		String whereCondition = "session_local_id=?";
		// Take all the logs for specified session
		String[] whereArgs = {String.valueOf(sessionLocalId)};

		// Populate logs
		Cursor cursor = getWritableDatabase().query("logs", null, whereCondition, whereArgs, null, null, "_id ASC");
		// Ordering by _id ascending returns logs in the order insertLog added them; a session with
		// no logs gives an empty list.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					logs.add(LogEntry.fromCursor(cursor));
				}
			} finally {
				// Closed in finally so an exception while parsing a row does not leave the cursor
				// open.
				cursor.close();
			}
		}
		return logs;
	}

	/**
	 * Retrieve the registered sessions.
	 */
	public synchronized List<Session> getSessions() {

		List<Session> sessions = new ArrayList<>();

		// Every session, also one the backend has not given an id yet
		String whereCondition = null;

		String[] whereArgs = null;

		// Most recent sessions first
		Cursor cursor = getWritableDatabase().query("sessions", null, whereCondition, whereArgs, null, null,
				"_id DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					sessions.add(new Session(cursor));
				}
			} finally {
				cursor.close();
			}
		}

		return sessions;
	}

	/**
	 * Returns null when no row has this local id; if several rows match, only the first one the
	 * query yields is used.
	 */
	public synchronized Session getSession(long localId) {
		Session session = null;

		String[] whereArgs = {String.valueOf(localId)};
		String whereCondition = "session_local_id=?";

		Cursor cursor = getWritableDatabase().query("sessions", null, whereCondition, whereArgs, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					session = new Session(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		return session;
	}



	/*
	 * Campaign
	 */

	/**
	 * Insert a campaign object and all of its children into database.
	 */
	public synchronized long insertCampaign(Campaign campaign, ActionTracker actionTracker) {
		ContentValues values = new ContentValues();
		values.put("identifier", campaign.identifier);
		values.put("name", campaign.name);
		values.put("has_trigger", campaign.hasTriggers);
		values.put("start_date", campaign.startDate.getTime());
		values.put("end_date", campaign.endDate.getTime());
		// Only the first alias of the campaign type is stored.
		values.put("type", campaign.type.aliases[0]);
		values.put("content", campaign.content.toString());
		// A newly inserted campaign starts unviewed, untriggered and not canceled, whatever flags
		// the object carries.
		values.put("viewed", false);
		values.put("triggered", false);
		values.put("canceled", false);
		values.put("in_app_delay", campaign.delay);

		long campaignId;
		try {
			// With CONFLICT_IGNORE a row that breaks a table constraint is skipped and the call
			// yields -1, so the trigger tree below is written only when a new campaign row was
			// created.
			campaignId = getWritableDatabase().insertWithOnConflict("campaigns", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (SQLiteException e) {
			logger.debug(e.getLocalizedMessage());
			campaignId = -1L;
		}

		// No conflict insertion succeeded
		if (campaignId != -1) {
			if (campaign.triggersConf != null) {
				// Children of the trigger conf are linked to the campaign by its identifier, not
				// by the new row id.
				insertTriggerConf(getWritableDatabase(), campaign.triggersConf, campaign.identifier);
			}

			if (!campaign.hasTriggers) {

				CampaignEvent campaignEvent = campaign.toPayload();
				campaignEvent.campaignIdentifier = campaign.identifier;
				campaignEvent.pending=true;

			}

		}

		// Return row id of new inserted row, or -1 if an error occurred
		return campaignId;
	}

	/**
	 * Store the viewed, triggered and canceled flags of the campaign.
	 *
	 * @return the number of updated rows
	 */
	public synchronized int updateCampaignFlags(Campaign campaign) {
		// Writes all three flags from the object in one update, so each must hold its intended
		// value before the call; returns 0 when no row has this databaseId.
		ContentValues values = new ContentValues();
		values.put("viewed", campaign.viewed);
		values.put("triggered", campaign.triggered);
		values.put("canceled", campaign.canceled);

		// Keyed on the row id, while most other campaign lookups in this class use the identifier.
		String[] whereArgs = {String.valueOf(campaign.databaseId)};

		return getWritableDatabase().update("campaigns", values, "_id=?", whereArgs);
	}

	/**
	 * Mark the campaign as viewed, or reset it and its counters when it is an every time campaign.
	 *
	 * @return true only if the campaign was marked as viewed
	 */
	public synchronized boolean updateCampaignState(Campaign campaign) {
		// Campaigns with trigger conditions become available again instead of being retired:
		// viewed and canceled are cleared, triggered keeps the object's current value, and every
		// event counter goes back to zero.
		if (campaign.hasTriggerConditions()) {
			// Reset every time campaign
			campaign.viewed = false;
			campaign.canceled = false;
			int campaignResetCount = updateCampaignFlags(campaign);
			if (campaignResetCount == 0) {
				logger.log("Every time Campaign " + campaign.identifier + " cannot be reset", 4);
			}
			logger.debug("Every time Campaign " + campaign.identifier + " reset");
			// Counters are reset by campaign identifier, so this step does not depend on how many
			// rows the flag update matched.
			resetCampaignCounters(campaign);
			// Here false means the campaign was reset; callers cannot tell that apart from a
			// failed mark as viewed.
			return false;
		}

		// Mark this campaign as viewed
		campaign.viewed = true;
		// Example: a campaign without trigger conditions whose row exists gives 1 updated row and
		// a true result; a missing row gives 0 and false.
		int campaignMarkAsViewedCount = updateCampaignFlags(campaign);
		if (campaignMarkAsViewedCount != 0) {
			logger.debug("Campaign " + campaign.identifier + " mark as viewed");
			return true;
		}

		logger.log("Campaign " + campaign.identifier + " cannot be marked as viewed", 4);
		return false;
	}

	/**
	 * Resets every event conf and event row of the campaign, across all its triggers. It is not
	 * synchronized itself; when called from updateCampaignState it runs under that method's lock.
	 */
	public void resetCampaignCounters(Campaign campaign) {

		String[] whereArgs = {String.valueOf(campaign.identifier)};
		ContentValues values = new ContentValues();
		values.put("count", 0);
		values.put("triggered", false);
		//reset count & triggered for all event confs
		getWritableDatabase().update("event_conf", values, "campaign_identifier=?", whereArgs);

		//reset unless event state for all events
		values = new ContentValues();
		values.put("unless_event_triggered", 0);

		getWritableDatabase().update("events", values, "campaign_identifier=?", whereArgs);
	}

	/**
	 * Returns null when no row matches. A campaign that is found comes with its stored trigger
	 * tree attached, or with a null triggersConf when none is stored.
	 */
	public synchronized Campaign getCampaign(String identifier) {
		Campaign campaign = null;

		// Take one campaign named "identifier"
		String whereCondition = "identifier = ?";
		String[] whereArgs = {identifier};
		String limit = "1";

		Cursor cursor = getWritableDatabase().query("campaigns", CampaignColumns.COLUMNS, whereCondition, whereArgs, null, null, null, limit);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					campaign = cursorParser.parseCampaign(cursor);
				} else {
					logger.debug("Cannot retrieve campaign : " + identifier);
				}
			} finally {
				cursor.close();
			}
			// The trigger tree is loaded after the campaign cursor is closed.
			if (campaign != null) {
				campaign.triggersConf = getTriggerConf(campaign);
			}
		}

		return campaign;
	}

	public synchronized List<Campaign> getActiveCampaigns(boolean hasTrigger) {
		List<Campaign> campaigns = new ArrayList<>();

		// Running campaigns which are not viewed yet
		String now = Long.toString(new Date().getTime());
		String whereCondition = "start_date <= ? AND end_date >= ? AND viewed = 0 AND has_trigger = ?";
		// Example: hasTrigger true gives the arguments {now, now, "1"}, which select unviewed
		// running campaigns that were stored with triggers.
		String[] whereArgs = {now, now, hasTrigger ? "1" : "0"};

		Cursor cursor = getWritableDatabase().query("campaigns", CampaignColumns.COLUMNS, whereCondition, whereArgs, null, null, "_id DESC");
		if (cursor != null) {
			try {
				campaigns = parseCampaigns(cursor);
			} finally {
				cursor.close();
			}

			// No trigger conf is loaded here for campaigns stored without triggers.
			if (hasTrigger) {
				for (Campaign campaign : campaigns) {
					// Update the triggers conf on campaign
					campaign.triggersConf = getTriggerConf(campaign);
				}
			}
		}

		return campaigns;
	}

	/**
	 * Reads from the cursor's current position onward and skips rows the parser returns as null;
	 * the caller closes the cursor.
	 */
	public final List<Campaign> parseCampaigns(Cursor cursor) {
		List<Campaign> campaigns = new ArrayList<>();

		while (cursor.moveToNext()) {
			Campaign campaign = cursorParser.parseCampaign(cursor);
			if (campaign != null) {
				campaigns.add(campaign);
			}
		}

		return campaigns;
	}

	/**
	 * Loads the campaign's single trigger conf row and fills it top-down with triggers (each with
	 * event confs and their events), geofencing areas and the unless-event conf. Returns null when
	 * the campaign has no trigger conf row.
	 */
	public TriggerConf getTriggerConf(Campaign campaign) {
		TriggerConf triggerConf = null;

		String whereCondition = "campaign_identifier = ?";
		String[] whereArgs = {campaign.identifier};
		String limit = "1";

		// Load trigger conf
		Cursor cursor = getWritableDatabase().query("triggers_confs", TriggerConfColumns.COLUMNS, whereCondition, whereArgs, null, null, null, limit);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					triggerConf = cursorParser.parseTriggerConf(cursor);

					// Child rows are looked up by this conf's row id, the value insertTriggerConf
					// stored as trigger_conf_identifier.
					triggerConf.triggers = getTriggers(campaign, triggerConf);

					triggerConf.areas = getGeofencingAreas(triggerConf);

					triggerConf.unlessEvent = getUnlessEventConf(triggerConf);
				} else {
					logger.debug("Cannot retrieve trigger conf for campaign : " + campaign.identifier);
				}
			} finally {
				cursor.close();
			}
		}

		return triggerConf;
	}

	/**
	 * Each trigger's event confs are queried while the trigger cursor is still open, since the
	 * cursor is only closed in finally after the loop.
	 */
	public List<Trigger> getTriggers(Campaign campaign, TriggerConf triggerConf) {
		List<Trigger> triggers = new ArrayList<>();

		String whereCondition = "trigger_conf_identifier = ?";
		String[] whereArgs = {String.valueOf(triggerConf.id)};

		// Load triggers
		Cursor cursor = getWritableDatabase().query("triggers", TriggerColumns.COLUMNS, whereCondition, whereArgs, null, null, null);
		if (cursor != null) {
			try {
				triggers = parseTriggers(cursor);

				for (Trigger trigger : triggers) {
					trigger.events = getEventConfs(campaign, trigger);
				}
			} finally {
				cursor.close();
			}
		}

		return triggers;
	}

	public final List<Trigger> parseTriggers(Cursor cursor) {
		List<Trigger> triggers = new ArrayList<>();

		while (cursor.moveToNext()) {
			Trigger trigger = new Trigger();
			// Only the row id and boolean logic are read here; getTriggers attaches the events
			// afterwards.
			trigger.id = cursor.getInt(cursor.getColumnIndex("_id"));
			trigger.booleanLogic = EnumCodes.parseLogic(cursor.getString(cursor.getColumnIndex("boolean_logic")));
			triggers.add(trigger);
		}

		return triggers;
	}

	/**
	 * Returns the trigger's event confs, each with its event attached; the list is empty when the
	 * trigger has none.
	 */
	public List<EventConf> getEventConfs(Campaign campaign, Trigger trigger) {
		List<EventConf> eventConfs = new ArrayList<>();

		String whereCondition = "trigger_identifier = ?";
		String[] whereArgs = {String.valueOf(trigger.id)};

		// Load event confs
		Cursor cursor = getWritableDatabase().query("event_conf", EventConfColumns.COLUMNS, whereCondition, whereArgs, null, null, null);
		if (cursor != null) {
			try {
				eventConfs = parseEventConfs(cursor);

				for (EventConf eventConf : eventConfs) {
					eventConf.event = getEventForConf(campaign, eventConf);
				}
			} finally {
				cursor.close();
			}
		}

		return eventConfs;
	}

	public final List<EventConf> parseEventConfs(Cursor cursor) {
		List<EventConf> eventConfs = new ArrayList<>();

		while (cursor.moveToNext()) {
			EventConf eventConf = new EventConf();
			eventConf.id = cursor.getInt(cursor.getColumnIndex("_id"));
			eventConf.identifier = cursor.getString(cursor.getColumnIndex("identifier"));
			eventConf.threshold = cursor.getInt(cursor.getColumnIndex("threshold"));
			// count and triggered hold progress that resetCampaignCounters sets back to 0 and
			// false.
			eventConf.count = cursor.getInt(cursor.getColumnIndex("count"));
			eventConf.operator = EnumCodes.parseOperator(cursor.getString(cursor.getColumnIndex("operator")));
			// Any positive stored value reads as true.
			eventConf.triggered = cursor.getInt(cursor.getColumnIndex("triggered")) > 0;
			eventConfs.add(eventConf);
		}

		return eventConfs;
	}

	/**
	 * Only the first unless_event row for the conf is used; the result is null when there is none.
	 */
	public UnlessEventConf getUnlessEventConf(TriggerConf triggerConf) {
		UnlessEventConf unlessEventConf = null;

		String whereCondition = "trigger_conf_identifier = ?";
		String[] whereArgs = {String.valueOf(triggerConf.id)};

		// Load unless event conf
		Cursor cursor = getWritableDatabase().query("unless_event", UnlessEventColumns.COLUMNS, whereCondition, whereArgs, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					unlessEventConf = new UnlessEventConf();
					unlessEventConf.id = cursor.getInt(cursor.getColumnIndex("_id"));
					unlessEventConf.booleanLogic = EnumCodes.parseLogic(cursor.getString(cursor.getColumnIndex("boolean_logic")));

					unlessEventConf.events = getUnlessEvents(unlessEventConf);
				}
			} finally {
				cursor.close();
			}
		}

		return unlessEventConf;
	}

	public final List<ConfEvent> getUnlessEvents(UnlessEventConf unlessEventConf) {
		List<ConfEvent> unlessEvents = new ArrayList<>();

		// Event confs and unless-event confs keep their events in the same events table and the
		// same event_conf_identifier column, and is_unless_event tells them apart. Example: event
		// conf row 7 and unless_event row 7 both store 7, and binding 1 here selects only the
		// unless events.
		String whereCondition = "event_conf_identifier = ? AND is_unless_event = ?";
		String[] whereArgs = {String.valueOf(unlessEventConf.id), String.valueOf(1)};

		// Load unless events
		Cursor cursor = getWritableDatabase().query("events", BarcodeEvent.COLUMNS, whereCondition, whereArgs, null, null, null);
		if (cursor != null) {
			try {
				unlessEvents = new ArrayList<>();
				while (cursor.moveToNext()) {
					ConfEvent event = cursorParser.parseEvent(cursor);
					unlessEvents.add(event);
				}
			} finally {
				cursor.close();
			}
		}

		return unlessEvents;
	}

	/**
	 * Returns the conf's areas in query order, or an empty list when it has none.
	 */
	public List<GeofencingArea> getGeofencingAreas(TriggerConf triggerConf) {
		List<GeofencingArea> areas = new ArrayList<>();

		String whereCondition = "trigger_conf_identifier = ?";
		String[] whereArgs = {String.valueOf(triggerConf.id)};

		// Load geofencing areas
		Cursor cursor = getWritableDatabase().query("geofencing_areas", NavigateEvent.COLUMNS, whereCondition, whereArgs, null, null, null);
		if (cursor != null) {
			try {
				areas = parseGeofencingAreas(cursor);
			} finally {
				cursor.close();
			}
		}

		return areas;
	}

	public final List<GeofencingArea> parseGeofencingAreas(Cursor cursor) {
		List<GeofencingArea> areas = new ArrayList<>();

		while (cursor.moveToNext()) {
			GeofencingArea area = new GeofencingArea();
			cursor.getInt(cursor.getColumnIndex("_id"));
			area.areaId = cursor.getString(cursor.getColumnIndex("area_id"));
			area.longitude = cursor.getFloat(cursor.getColumnIndex("longitude"));
			area.latitude = cursor.getFloat(cursor.getColumnIndex("latitude"));
			area.radius = cursor.getInt(cursor.getColumnIndex("radius"));
			// Any positive stored value reads as monitored.
			area.monitored = cursor.getInt(cursor.getColumnIndex("monitored")) > 0;
			areas.add(area);
		}

		return areas;
	}

	/**
	 * Takes the first event that is not an unless event stored under the conf's row id and links
	 * it back to the campaign; returns null, with a debug log, when none is found.
	 */
	public ConfEvent getEventForConf(Campaign campaign, EventConf conf) {
		ConfEvent event = null;
		String whereCondition = "event_conf_identifier = ? AND is_unless_event = ?";
		String[] whereArgs = {String.valueOf(conf.id), String.valueOf(0)};
		String limit = "1";

		// Load event
		Cursor cursor = getWritableDatabase().query("events", BarcodeEvent.COLUMNS, whereCondition, whereArgs, null, null, null, limit);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					event = cursorParser.parseEvent(cursor);
					event.campaign = campaign;
				} else {
					logger.debug("Cannot retrieve event for event conf : " + conf.id);
				}
			} finally {
				cursor.close();
			}
		}

		return event;
	}

	/**
	 * Writes a trigger conf and its whole subtree. First comes the conf row, then each trigger
	 * with its event confs and their events, then the unless-event conf with its events, then the
	 * geofencing areas. Each child row gets the generated row id of its parent and the campaign
	 * identifier.
	 */
	public final void insertTriggerConf(SQLiteDatabase database, TriggerConf triggerConf, String campaignIdentifier) {
		ContentValues values = new ContentValues();
		values.put("campaign_identifier", campaignIdentifier);
		// A zero logic value is not written, so the column takes whatever the table gives it by
		// default.
		if (triggerConf.booleanLogic != 0) {
			values.put("boolean_logic", EnumCodes.booleanLogicToString(triggerConf.booleanLogic));
		}
		values.put("every_time", triggerConf.isEveryTime());

		long triggerConfId;
		try {
			// A conflict or any other SQLite error ends in the catch block, and the resulting -1
			// stops the whole subtree from being written.
			triggerConfId = getWritableDatabase().insertWithOnConflict("triggers_confs", null, values, SQLiteDatabase.CONFLICT_ROLLBACK);
		} catch (SQLiteException e) {
			logger.debug(e.toString());
			triggerConfId = -1;
		}

		// No conflict insertion succeeded
		if (triggerConfId != -1) {
			if (triggerConf.triggers != null) {
				for (Trigger trigger : triggerConf.triggers) {
					values = new ContentValues();
					values.put("trigger_conf_identifier", triggerConfId);
					values.put("campaign_identifier", campaignIdentifier);
					if (trigger.booleanLogic != 0) {
						values.put("boolean_logic", EnumCodes.booleanLogicToString(trigger.booleanLogic));
					}

					// A failed trigger insert skips only that trigger's event confs; later
					// triggers are still written.
					long triggerId = getWritableDatabase().insert("triggers", null, values);

					if (triggerId != -1) {
						if (trigger.events != null) {
							for (EventConf conf : trigger.events) {
								values = new ContentValues();
								values.put("trigger_identifier", triggerId);
								values.put("campaign_identifier", campaignIdentifier);
								values.put("identifier", conf.identifier);
								values.put("threshold", conf.threshold);
								values.put("count", conf.count);
								values.put("operator", EnumCodes.operatorToString(conf.operator));
								values.put("triggered", conf.triggered);

								long confId = getWritableDatabase().insert("event_conf", null, values);

								// An event is written only when its event conf row was inserted
								// and the conf carries an event.
								if (confId != -1 && conf.event != null) {
									insertEvent(conf.event, confId, campaignIdentifier);
								}
							}
						}
					}
				}
			}

			if (triggerConf.unlessEvent != null) {
				values = new ContentValues();
				values.put("trigger_conf_identifier", triggerConfId);
				values.put("campaign_identifier", campaignIdentifier);
				if (triggerConf.unlessEvent.booleanLogic != 0) {
					values.put("boolean_logic", EnumCodes.booleanLogicToString(triggerConf.unlessEvent.booleanLogic));
				}

				long unlessEventId = getWritableDatabase().insert("unless_event", null, values);

				if (unlessEventId != -1) {
					if (triggerConf.unlessEvent.events != null) {
						for (ConfEvent event : triggerConf.unlessEvent.events) {
							// Unless events are keyed by the unless_event row id. Their
							// is_unless_event value comes from each event object, and
							// getUnlessEvents relies on that flag.
							insertEvent(event, unlessEventId, campaignIdentifier);
						}
					}
				}
			}

			if (triggerConf.areas != null) {
				for (GeofencingArea area : triggerConf.areas) {
					values = new ContentValues();
					values.put("trigger_conf_identifier", triggerConfId);
					values.put("campaign_identifier", campaignIdentifier);
					values.put("area_id", area.areaId);
					values.put("longitude", Double.valueOf(area.longitude));
					values.put("latitude", Double.valueOf(area.latitude));
					values.put("radius", area.radius);
					values.put("monitored", area.monitored);

					// The insert result is not checked, so one failing area does not stop the
					// rest.
					getWritableDatabase().insert("geofencing_areas", null, values);
				}
			}
		}
	}

	/**
	 * confUnlessEventId is either an event_conf row id or an unless_event row id, depending on the
	 * caller.
	 */
	public final void insertEvent(ConfEvent event, long confUnlessEventId, String campaignIdentifier) {
		ContentValues values = new ContentValues();
		values.put("event_conf_identifier", confUnlessEventId);
		values.put("campaign_identifier", campaignIdentifier);
		values.put("name", event.name);
		values.put("is_unless_event", event.isUnlessEvent);
		// The type is stored as its enum ordinal, so the order of the type constants defines the
		// stored value.
		values.put("type", event.type.ordinal());
		values.put("detail_string", event.detailString);
		values.put("detail_key", event.detailKey);
		// Null when the event has no detail values, otherwise their toString form.
		values.put("detail_values", event.detailValues != null ? event.detailValues.toString() : null);
		values.put("unless_event_triggered", event.unlessEventTriggered);

		getWritableDatabase().insert("events", null, values);
	}




	/**
	 * Deletes by key, customer and the attribute's flag value without checking attribute_value, so
	 * every stored value for that key and action is removed. The four-argument deleteUserAttribute
	 * also matches the value.
	 */
	public final void deleteUserAttributeEntry(UserAttribute userAttribute) {


		String whereCondition = "attribute_key = ? and  customer_id = ? and  action_type =  ?   ";
		String[] whereArgs = {userAttribute.key, userAttribute.customerId, userAttribute.getFlagValue()};

		getWritableDatabase().delete("user_attribute", whereCondition, whereArgs);

	}

	/**
	 * Deletes the campaign's child rows from the six trigger tables but leaves the campaigns row
	 * itself. Example: 1 conf, 2 triggers and 3 event confs sum to 6 and give true; a campaign
	 * with no trigger data gives 0 and false.
	 */
	public final boolean deleteCampaignData(Campaign campaign) {
		int deleteCount = 0;
		String[] whereArgs = {String.valueOf(campaign.identifier)};

		deleteCount += getWritableDatabase().delete("triggers_confs", "campaign_identifier=?", whereArgs);
		deleteCount += getWritableDatabase().delete("unless_event", "campaign_identifier=?", whereArgs);
		deleteCount += getWritableDatabase().delete("triggers", "campaign_identifier=?", whereArgs);
		deleteCount += getWritableDatabase().delete("event_conf", "campaign_identifier=?", whereArgs);
		deleteCount += getWritableDatabase().delete("events", "campaign_identifier=?", whereArgs);
		deleteCount += getWritableDatabase().delete("geofencing_areas", "campaign_identifier=?", whereArgs);

		return !(deleteCount == 0);
	}

	/**
	 * Update the push message state
	 *
	 * @param state
	 * @param onTimeMessages id of message on time
	 */
	public synchronized void updatePushMessageState(int state, String... onTimeMessages) {

		ContentValues values = new ContentValues();
		values.put("state", state);
		// Each id gets its own update with the same state; an id with no row changes nothing, and
		// passing no ids writes nothing.
		for (String onTimeMessage : onTimeMessages) {
			String whereCondition = "id = ? ";
			String[] whereArgs = {String.valueOf(onTimeMessage)};
			getWritableDatabase().update("fa_push_message", values, whereCondition, whereArgs);
		}

	}

	/**
	 * Get the push messages of the given type, oldest first.
	 */
	public synchronized List<MessageApi.Message> getPushMessages(String type) {
		List<MessageApi.Message> messages = new ArrayList<>();

		// Messages of the given type
		String whereCondition = "type = ? ";
		String[] whereArgs = {type};

		// Take the first created
		String order = "added_time ASC";
		// Ordered by added_time ascending, with no limit on the number of rows.
		Cursor cursor = getWritableDatabase().query("fa_push_message", SideEvent.COLUMNS, whereCondition, whereArgs, null, null, order, null);
		if (cursor != null) {

			try {
				while (cursor.moveToNext()) {
					CampaignEvent message = cursorParser.parseMessage(cursor);
					// Rows the parser cannot turn into a message are skipped.
					if (message != null) {
						messages.add(message);
					}
				}
			} finally {
				cursor.close();
			}
		}

		return messages;
	}






	public synchronized List<UserAttribute> getUserAttributes() {
		List<UserAttribute> userAttributes = new ArrayList<>();


		// Take the first created 450
		String order = "attribute_added_time ASC";
		// At most 450 rows, oldest first, so newer attributes are only returned once older ones
		// are deleted.
		Cursor cursor = getWritableDatabase().query("user_attribute", UserAttributeColumns.COLUMNS, null, null, null, null, order, String.valueOf(450));
		if (cursor != null) {

			try {
				while (cursor.moveToNext()) {
					UserAttribute userAttribute = new UserAttribute();
					userAttribute.customerId = cursor.getString(cursor.getColumnIndex("customer_id"));
					userAttribute.customerIdType = cursor.getString(cursor.getColumnIndex("customer_id_type"));
					userAttribute.key = cursor.getString(cursor.getColumnIndex("attribute_key"));
					userAttribute.value = cursor.getString(cursor.getColumnIndex("attribute_value"));

					String type = cursor.getString(cursor.getColumnIndex("action_type"));
					AttributeFlag flag = AttributeFlag.NONE;
					// A null, blank or unknown action type gives NONE; otherwise the first flag
					// whose value matches, ignoring case, is used.
					if (type != null && type.trim().length() != 0) {
						for (AttributeFlag it : AttributeFlag.values()) {
							if (type.equalsIgnoreCase(it.value)) {
								flag = it;
								break;
							}
						}
					}
					userAttribute.flag = flag;

					String valueOfTypeValue = cursor.getString(cursor.getColumnIndex("attribute_type"));

					// valueOf needs the exact constant name and throws on a null or unknown name;
					// either case falls back to STRING.
					try {
						userAttribute.type = AttributeType.valueOf(valueOfTypeValue);
					} catch (Exception e) {
						userAttribute.type = AttributeType.STRING;
					}

					userAttribute.addedTime = cursor.getLong(cursor.getColumnIndex("attribute_added_time"));

					userAttributes.add(userAttribute);
				}
			} finally {
				cursor.close();
			}
		}

		return userAttributes;
	}

	/**
	 * Deletes only rows that match all four of key, customer, value and flag value.
	 */
	public synchronized void deleteUserAttribute(String key, String customerId, AttributeFlag flag, String value) {

		String whereCondition = "attribute_key = ? and  customer_id = ? and  attribute_value = ? and  action_type =  ?   ";
		String[] whereArgs = {key, customerId, value, flag.value};

		getWritableDatabase().delete("user_attribute", whereCondition, whereArgs);

	}


	/**
	 * Returns the name of the first event row with this detail string, from any campaign, or null
	 * when there is none.
	 */
	public synchronized String getEventName(String detailString) {
		String name = null;

		// All events with the corresponding detailString
		String whereCondition = "detail_string =  ? ";
		String[] whereArgs = {detailString};
		String limit = "1";

		Cursor cursor = getWritableDatabase().query("events", BarcodeEvent.COLUMNS, whereCondition, whereArgs, null, null, null, limit);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex("name"));
				}
			} finally {
				cursor.close();
			}
		}

		return name;
	}


	/*
	 * The same queries under the names the sync worker, the bridges and the activities use.
	 */

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	public Campaign findCampaign(String identifier) {
		return getCampaign(identifier);
	}

	/**
	 * The sessions the backend has given an id, most recent first; only these can send logs.
	 */
	public synchronized List<Session> loadSessionsWithId() {
		List<Session> sessions = new ArrayList<>();
		for (Session session : getSessions()) {
			// A null or empty sessionId leaves the session out; the most-recent-first order of
			// getSessions is kept.
			if (session.sessionId != null && !session.sessionId.isEmpty()) {
				sessions.add(session);
			}
		}
		return sessions;
	}

	public List<UserAttribute> loadUserAttributes() {
		return getUserAttributes();
	}

	public final void deleteUserAttribute(UserAttribute userAttribute) {
		deleteUserAttributeEntry(userAttribute);
	}

	public void deleteAttributeAction(String key, String customerId, AttributeFlag flag, String value) {
		deleteUserAttribute(key, customerId, flag, value);
	}

	public void updateReadState(int state, String... ids) {
		updatePushMessageState(state, ids);
	}

	public boolean removeCampaign(Campaign campaign) {
		// Delegates to the campaign and passes this database to it.
		return campaign.deleteFromDatabase(this);
	}
}
