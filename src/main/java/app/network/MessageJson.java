/*
 * Converts between JSON and the SDK's message objects. parseInboxMessage fills a new CampaignEvent
 * from an inbox JSON object using opt getters with defaults and returns null if any step throws.
 * toJson builds a flat JSON object from an Sdk.Message and also returns null on failure, and
 * toJsonArray applies toJson to each message in turn. hasValue tests whether a key holds a
 * present, non-null, non-empty value.
 */
package app.network;

import api.Sdk;
import event.CampaignEvent;
import logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJson {
    public final static Logger log = new Logger(MessageJson.class);

    public static CampaignEvent parseInboxMessage(JSONObject followMessage) {
        CampaignEvent followMessages = new CampaignEvent();
        try {
            followMessages.inboxId = followMessage.optString("inbox_id");
            followMessages.notificationId = followMessage.optInt("inbox_notification_id");
            // A missing is_dismissed defaults to true, unlike the other booleans, which default to
            // false.
            followMessages.dismissed = followMessage.optBoolean("is_dismissed",true);
            followMessages.type = followMessage.optString("inbox_type");
            // The two-argument optString gives null for an absent key instead of the empty string
            // the one-argument form returns.
            followMessages.title = followMessage.optString("inbox_title",null);
            followMessages.body = followMessage.optString("inbox_body",null);
            followMessages.push = followMessage.optBoolean("is_push");
            followMessages.category = followMessage.optString("inbox_category", null);
            followMessages.silent = followMessage.optBoolean("is_silent_push");
            followMessages.inApp = followMessage.optBoolean("is_inapp");
            // A missing inbox_rawdata gives an empty string, which the JSONObject constructor
            // rejects with a JSONException; the outer catch then makes the whole message parse to
            // null.
            followMessages.rawData = new JSONObject(followMessage.optString("inbox_rawdata"));
            followMessages.deepLinkUrl = followMessage.optString("inbox_deepLinkUrl",null);
            followMessages.url = followMessage.optString("inbox_url",null);
            followMessages.layout = followMessage.optString("inbox_layout");
            // When inbox_params is absent this is null, keys() throws inside the inner try, and
            // parsing continues with empty params.
            JSONObject jsonObject = followMessage.optJSONObject("inbox_params");
            Map<String, String> map = new HashMap<>();
            try {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A failure on one key stops the loop but keeps the entries already collected
                    // in map.
                    map.put(key, jsonObject.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing first makes params hold exactly the keys read from inbox_params, dropping
            // whatever the new CampaignEvent started with.
            if (!followMessages.params.isEmpty())
                followMessages.params.clear();
            followMessages.params.putAll(map);

        } catch (Exception e) {
            // inboxId is assigned first, so it is usually available here to name the failing
            // message.
            log.log("Could not convert followMessage with id " + followMessages.inboxId + " into a JSON Object.\nCause : " + e.getMessage(), 4);
            followMessages = null;
        }
        return followMessages;
    }

    public static JSONObject toJson(Sdk.Message m) {
        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("identifier", m.getSound());
            json.put("notificationId", m.getBadge());
            json.put("isNotificationDismissed", m.isRead());
            json.put("isRead", m.isDismissible());
            json.put("type", m.getUrl());
            json.put("title", m.getTitle());
            json.put("body", m.getLabel());
            json.put("isInApp", m.isPinned());
            json.put("isPush", m.isTracked());
            json.put("category", m.getImageUrl());
            json.put("isSilent", m.isSticky());
            json.put("openingUrl", m.getId());
            json.put("contentUrl", m.getBody());
            json.put("layout", m.getCategory());
            // Any exception while building, including from copying this map, makes the method
            // return null rather than a partial object.
            json.put("parameters", new JSONObject(m.getExtras()));
            json.put("date", m.getDate());

        } catch (Exception e) {
            log.log("Could not convert Message with id " + m.getSound() + " into a JSON Object:" + e.getMessage(), 4);
            json = null;
        }

        return json;
    }

    /**
     * Example: {"a":""} gives false, {"a":null} gives false, and {"a":0} gives true because "0"
     * has length 1; a JSONException also gives false.
     */
    public static boolean hasValue(JSONObject object, String key) {
        try {
            return object.has(key) && !object.isNull(key) && object.get(key).toString().length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Each message becomes one element in iteration order; null gives an empty array.
     */
    public static JSONArray toJsonArray(Iterable<Sdk.Message> messages) {
        if (messages == null) return new JSONArray();
        JSONArray result = new JSONArray();
        for (Sdk.Message m : messages) {
            // A message whose conversion fails still takes a slot, holding null.
            result.put(toJson(m));
        }
        return result;
    }
}
