/*
 * Reads one push message from a JSON object. id is required and its absence fails construction;
 * every other field has a default, and the data object is copied into a map of texts. parse wraps
 * the constructor and turns unreadable JSON into null. getCampaignEvent builds one inbox event
 * from these fields on its first call and returns that same event afterwards. Equality and hash
 * follow only the campaign id, so two messages of the same campaign are equal.
 */
package push;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import event.CampaignEvent;
import logging.Logger;

/**
 * A push message of the SDK, read from the JSON text a push carries under "message": "id" (the
 * campaign id), "title", "text", "badge", "sound", "deeplink_url", "image_url", "silent",
 * "force_refresh" and "data" (an object of texts).
 */
public class PushMessage {

    public static final Logger logger = new Logger(PushMessage.class);

    public final JSONObject json;
    public final String campaignId;
    public final String title;
    public final String text;
    public final Integer badgeCount;
    public final String sound;
    public final String deepLinkUrl;
    public final String imageUrl;
    public final boolean silent;
    public final boolean forceRefresh;
    public final Map<String, String> data = new HashMap<>();
    public final Date receivedDate = new Date();

    private CampaignEvent campaignEvent;

    public PushMessage(JSONObject json) throws JSONException {
        this.json = json;
        this.campaignId = json.getString("id");
        this.title = json.optString("title", "");
        this.text = json.optString("text", "");
        // A missing or non-numeric badge gives 0.
        this.badgeCount = json.optInt("badge", 0);
        // Sound, deep link and image URL stay null when their key is absent, unlike title and
        // text, which default to empty text.
        this.sound = json.optString("sound", null);
        this.deepLinkUrl = json.optString("deeplink_url", null);
        this.imageUrl = json.optString("image_url", null);
        this.silent = json.optBoolean("silent", false);
        this.forceRefresh = json.optBoolean("force_refresh", false);
        JSONObject extras = json.optJSONObject("data");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is turned into text, so a number 3 under a key is stored as "3".
                data.put(key, extras.optString(key));
            }
        }
    }

    /**
     * The message in the text, or null when the text is missing or not a message.
     */
    public static PushMessage parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A JSON text without id also ends in the catch below, since getString throws
            // JSONException.
            return new PushMessage(new JSONObject(text));
        } catch (JSONException e) {
            logger.log("Cannot read push message : " + e.getMessage(), 4);
            return null;
        }
    }

    public boolean isSilent() {
        return silent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The message as an inbox message, dated when it was received.
     */
    public synchronized CampaignEvent getCampaignEvent() {
        if (campaignEvent == null) {
            // The event is built once under this object's lock, so concurrent callers share one
            // event. Both identifier and campaignIdentifier take campaignId.
            CampaignEvent event = new CampaignEvent();
            event.identifier = campaignId;
            event.campaignIdentifier = campaignId;
            event.title = title;
            event.body = text;
            event.date = receivedDate;
            event.push = true;
            event.silent = silent;
            event.deepLinkUrl = deepLinkUrl;
            // The event keeps this same JSONObject twice, as payload and as rawData.
            event.payload = json;
            event.rawData = json;
            event.params.putAll(data);
            campaignEvent = event;
        }
        return campaignEvent;
    }

    /**
     * The campaign id's hash: the notification of a message is posted and cancelled under it.
     */
    @Override
    public int hashCode() {
        return campaignId.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PushMessage && campaignId.equals(((PushMessage) other).campaignId);
    }
}
