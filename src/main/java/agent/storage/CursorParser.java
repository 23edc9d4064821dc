/*
 * Each parse method reads the cursor's current row by column name through getColumnIndex, so the
 * column order in the projection does not matter, and no method here moves the cursor. Integer
 * flags become booleans by testing for a value above zero. parseCampaign and parseMessage catch
 * their parse failures, log them and return null. parseTriggerConf has no handler, and parseEvent
 * survives only a malformed detail_values.
 */
package agent.storage;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.Date;

import app.campaign.Campaign;
import app.network.MessageJson;
import event.CampaignEvent;
import logging.Logger;
import util.EnumCodes;
import triggers.ConfEvent;
import triggers.TriggerConf;
import util.DateFormats;

/**
 * Turns the current row of a cursor into a campaign, a trigger configuration, an event or an
 * inbox message.
 */
public class CursorParser {

    public static final Logger logger = new Logger(CursorParser.class);

    /**
     * Rebuilds the campaign from its stored type and content, then restores its stored fields;
     * null when the content no longer parses. The trigger configuration is loaded separately.
     */
    public Campaign parseCampaign(Cursor cursor) {
        // The identifier is read before the try so that the failure log can name the campaign.
        String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
        try {
            // content is parsed first because Campaign.create builds the subtype from it, and the
            // same JSONObject is then stored on the campaign.
            JSONObject content = new JSONObject(cursor.getString(cursor.getColumnIndex("content")));
            Campaign campaign = Campaign.create(identifier, cursor.getString(cursor.getColumnIndex("type")), content);
            campaign.databaseId = cursor.getLong(cursor.getColumnIndex("_id"));
            campaign.name = cursor.getString(cursor.getColumnIndex("name"));
            // new Date(long) takes epoch milliseconds and always yields an object, so startDate
            // and endDate are never null after this.
            campaign.startDate = new Date(cursor.getLong(cursor.getColumnIndex("start_date")));
            campaign.endDate = new Date(cursor.getLong(cursor.getColumnIndex("end_date")));
            campaign.content = content;
            campaign.delay = cursor.getInt(cursor.getColumnIndex("in_app_delay"));
            campaign.hasTriggers = cursor.getInt(cursor.getColumnIndex("has_trigger")) > 0;
            campaign.viewed = cursor.getInt(cursor.getColumnIndex("viewed")) > 0;
            campaign.triggered = cursor.getInt(cursor.getColumnIndex("triggered")) > 0;
            campaign.canceled = cursor.getInt(cursor.getColumnIndex("canceled")) > 0;
            return campaign;
        } catch (Exception e) {
            logger.log("Cannot read campaign " + identifier + " : " + e.getMessage(), 4);
            return null;
        }
    }

    public TriggerConf parseTriggerConf(Cursor cursor) {
        TriggerConf triggerConf = new TriggerConf();
        triggerConf.id = cursor.getLong(cursor.getColumnIndex("_id"));
        triggerConf.everyTime = cursor.getInt(cursor.getColumnIndex("every_time")) > 0;
        triggerConf.booleanLogic = EnumCodes.parseLogic(cursor.getString(cursor.getColumnIndex("boolean_logic")));
        return triggerConf;
    }

    public ConfEvent parseEvent(Cursor cursor) {
        ConfEvent event = new ConfEvent();
        event.id = cursor.getLong(cursor.getColumnIndex("_id"));
        event.name = cursor.getString(cursor.getColumnIndex("name"));
        event.isUnlessEvent = cursor.getInt(cursor.getColumnIndex("is_unless_event")) > 0;
        // The stored int is an ordinal into ConfEvent.Type.values(), so reordering that enum
        // changes how existing rows read. An out-of-range value throws
        // ArrayIndexOutOfBoundsException, which is not caught here.
        event.type = ConfEvent.Type.values()[cursor.getInt(cursor.getColumnIndex("type"))];
        event.detailString = cursor.getString(cursor.getColumnIndex("detail_string"));
        event.detailKey = cursor.getString(cursor.getColumnIndex("detail_key"));
        String values = cursor.getString(cursor.getColumnIndex("detail_values"));
        // A null detail_values leaves detailValues at its default. Malformed JSON is logged and
        // also leaves it unset, but the rest of the event is still returned.
        if (values != null) {
            try {
                event.detailValues = new JSONArray(values);
            } catch (JSONException e) {
                logger.log("Cannot read detail values of event " + event.name, 4);
            }
        }
        event.unlessEventTriggered = cursor.getInt(cursor.getColumnIndex("unless_event_triggered")) > 0;
        // The area of an "IsInArea" event is stored as its detail text.
        event.areaId = event.detailString;
        return event;
    }

    /**
     * Reads the stored message JSON and its read state; null when the data does not parse.
     */
    public CampaignEvent parseMessage(Cursor cursor) {
        String data = cursor.getString(cursor.getColumnIndex("data"));
        try {
            CampaignEvent message = MessageJson.parseInboxMessage(new JSONObject(data));
            // A null from parseInboxMessage is returned as it is, without logging.
            if (message != null) {
                // content and payload both point to the parsed message's rawData, and identifier
                // takes its inboxId.
                message.identifier = message.inboxId;
                message.content = message.rawData;
                message.payload = message.rawData;
                message.state = cursor.getInt(cursor.getColumnIndex("state"));
                String added = cursor.getString(cursor.getColumnIndex("added_time"));
                // A null added_time gives a null date, while a value that parseDate rejects makes
                // the whole method log and return null.
                message.date = added != null ? DateFormats.parseDate(added) : null;
            }
            return message;
        } catch (JSONException | ParseException e) {
            logger.log("Cannot read message : " + data, 4);
            return null;
        }
    }
}
