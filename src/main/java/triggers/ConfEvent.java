/*
 * Describes one event condition and matches logged events against it. parse picks the type from
 * the first key present among area_id, detail_key and detail_string. matches always requires an
 * equal log name and then compares the details according to that type. The remaining fields hold
 * the stored row id, the owning campaign and, for unless events, whether a matching log has been
 * seen.
 */
package triggers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.campaign.Campaign;
import app.session.LogEntry;

/**
 * An event a trigger or an unless condition waits for: a log name, optionally with a detail text,
 * or a detail key with the values it may take. The "IsInArea" event names an area instead.
 */
public class ConfEvent {

    /**
     * What the event compares besides the log name. Stored by ordinal.
     */
    public enum Type {
        NAME, DETAIL_STRING, DETAIL_KEY_VALUES
    }

    /**
     * Row id in events; 0 before it is stored.
     */
    public long id;

    public String name;
    public Type type = Type.NAME;
    public String detailString;
    public String detailKey;
    public JSONArray detailValues;

    /**
     * The area of an "IsInArea" event; stored as its detail text.
     */
    public String areaId;

    public boolean isUnlessEvent;

    /**
     * For an unless event: set once a matching log has been seen.
     */
    public boolean unlessEventTriggered;

    public Campaign campaign;

    /**
     * Reads an event object: "name", then "area_id" or "detail_string", or "detail_key" with its
     * "detail_values" array.
     */
    public static ConfEvent parse(JSONObject json) throws JSONException {
        ConfEvent event = new ConfEvent();
        // getString throws JSONException when "name" is missing, so parse fails rather than
        // building a nameless event.
        event.name = json.getString("name");
        // area_id takes precedence over the detail keys; copying it into detailString makes an
        // area event match like a detail-string event whose text is the area id.
        if (json.has("area_id")) {
            event.areaId = json.getString("area_id");
            event.detailString = event.areaId;
            event.type = Type.DETAIL_STRING;
        } else if (json.has("detail_key")) {
            event.detailKey = json.getString("detail_key");
            // A missing or non-array detail_values gives null, which accepts any value of the key.
            event.detailValues = json.optJSONArray("detail_values");
            event.type = Type.DETAIL_KEY_VALUES;
        } else if (json.has("detail_string")) {
            event.detailString = json.getString("detail_string");
            event.type = Type.DETAIL_STRING;
        }
        // Without any of the three keys the type stays NAME, so only the name is compared.
        return event;
    }

    /**
     * True when the log has this event's name and, depending on the type, its detail text, or a
     * detail under detailKey whose value is one of detailValues (any value when there are none).
     */
    public boolean matches(LogEntry log) {
        if (name == null || !name.equals(log.name)) {
            return false;
        }
        if (type == Type.DETAIL_STRING) {
            // Compares with the text form of log.details, which is "null" when there are none; a
            // null detailString accepts any details.
            return detailString == null || detailString.equals(String.valueOf(log.details));
        }
        if (type == Type.DETAIL_KEY_VALUES) {
            JSONObject details = log.details != null ? log.details.json : null;
            if (details == null || detailKey == null || !details.has(detailKey)) {
                return false;
            }
            if (detailValues == null || detailValues.length() == 0) {
                return true;
            }
            // Values are compared as text, so a detail {"level":3} matches detailValues ["3"] as
            // well as [3].
            String value = details.opt(detailKey).toString();
            for (int i = 0; i < detailValues.length(); i++) {
                if (value.equals(detailValues.opt(i).toString())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
