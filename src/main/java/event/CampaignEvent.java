/*
 * Holds one inbox message as public mutable fields that callers fill in directly, and
 * toStorageJson turns those fields into the stored JSON shape. The Analytics.Message getters read
 * the same fields, but several return a field whose name differs from the getter's, so check a
 * getter's body before relying on its name. Read state lives in state, and only STATE_READ counts
 * as read there.
 */
package event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import sdk.Analytics;

/**
 * An inbox message: a campaign shown in the app or a received push message. Stored as JSON in
 * fa_push_message (see {@link #toStorageJson()}, read back by
 * {@link app.network.MessageJson#parseInboxMessage(JSONObject)}).
 * <p>
 * The {@link Analytics.Message} getters are the ones {@link app.network.MessageJson#toJson} reads
 * each JSON key from: getSound gives the identifier, getBadge the notification id, isRead whether
 * the notification was dismissed, isDismissible whether the message was read, getUrl the type,
 * getLabel the body, isPinned and isTracked the in-app and push flags, getImageUrl the category,
 * isSticky the silent flag, getId the opening URL, getBody the content URL and getCategory the
 * layout.
 */
public class CampaignEvent implements Analytics.Message {

    public static final Logger logger = new Logger(CampaignEvent.class);

    /**
     * Read state: 1 read, -1 marked unread, 0 not read yet.
     */
    public static final int STATE_READ = 1;
    public static final int STATE_UNREAD = -1;

    public String identifier;
    public String inboxId;
    public String campaignIdentifier;
    public int notificationId;
    public String title;
    public String body;
    public String type;
    public String displayType;
    public String category;
    public String layout;
    public String url;
    public String deepLinkUrl;
    public Date date;

    /**
     * The campaign contents of an in-app message.
     */
    public JSONObject content;

    /**
     * The raw data the message was built from: the campaign contents or the push payload.
     */
    public JSONObject rawData;

    /**
     * The push payload of a push message.
     */
    public JSONObject payload;

    /**
     * Starts true while every other flag starts false, so a new event counts as valid until a
     * caller clears it.
     */
    public boolean valid = true;
    public boolean pending;
    public boolean dismissable;
    public boolean dismissed;
    public boolean push;
    public boolean silent;
    public boolean inApp;
    /**
     * Defaults to 0. isDisplayed and isDismissible test only for STATE_READ, so 0 and STATE_UNREAD
     * behave the same in both.
     */
    public int state;

    /**
     * Final, and getExtras returns this same map, so edits made through that getter change this
     * event; toStorageJson copies it at the moment of the call.
     */
    public final Map<String, String> params = new HashMap<>();

    public boolean isExpired() {
        return false;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Whether the message needs no notification again: opened from it (read), or silent.
     */
    public boolean isDisplayed() {
        // For example, a silent message with state -1 counts as displayed, and a non-silent one
        // with state 0 does not.
        return silent || state == STATE_READ;
    }

    /**
     * The JSON stored for this message, with the keys parseInboxMessage reads.
     */
    public JSONObject toStorageJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so a null string field such as title
        // is left out rather than stored as null.
        JSONObject json = new JSONObject();
        json.put("inbox_id", identifier);
        json.put("inbox_notification_id", notificationId);
        json.put("is_dismissed", dismissed);
        json.put("inbox_type", type);
        json.put("inbox_title", title);
        json.put("inbox_body", body);
        json.put("is_push", push);
        json.put("inbox_category", category);
        json.put("is_silent_push", silent);
        json.put("is_inapp", inApp);
        // Takes the first non-null of rawData, content and payload, and stores the text "{}" when
        // all three are null. The chosen object is written as its toString text, so this key holds
        // a string, not a nested object.
        JSONObject raw = rawData != null ? rawData : content != null ? content : payload;
        json.put("inbox_rawdata", raw != null ? raw.toString() : "{}");
        json.put("inbox_deepLinkUrl", deepLinkUrl);
        json.put("inbox_url", url);
        // Falls back to displayType when layout is null; when both are null the key is left out.
        json.put("inbox_layout", layout != null ? layout : displayType);
        // Builds a new JSONObject from the map as it is now, so later changes to params do not
        // reach the returned JSON.
        json.put("inbox_params", new JSONObject(params));
        return json;
    }

    @Override
    public String getSound() {
        return identifier;
    }

    @Override
    public int getBadge() {
        return notificationId;
    }

    @Override
    public boolean isRead() {
        return dismissed;
    }

    @Override
    public boolean isDismissible() {
        return state == STATE_READ;
    }

    @Override
    public String getUrl() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return body;
    }

    @Override
    public boolean isPinned() {
        return inApp;
    }

    @Override
    public boolean isTracked() {
        return push;
    }

    @Override
    public String getImageUrl() {
        return category;
    }

    @Override
    public boolean isSticky() {
        return silent;
    }

    @Override
    public String getId() {
        return deepLinkUrl;
    }

    @Override
    public String getBody() {
        return url;
    }

    @Override
    public String getCategory() {
        return layout;
    }

    @Override
    public Map<String, String> getExtras() {
        return params;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Prints only four fields, so two events with the same identifier, type, title and date
        // print the same.
        return "CampaignEvent{identifier=" + identifier + ", type=" + type + ", title=" + title + ", date=" + date + "}";
    }
}
