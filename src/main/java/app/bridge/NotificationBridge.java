package app.bridge;

import android.webkit.JavascriptInterface;

import tracking.ActionTracker;
import app.network.MessageJson;
import sdk.Analytics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Same operations as InAppBridge, applied to push notifications. getAll reads messages matching
 * "filter_notification".
 */
public class NotificationBridge
{
    /**
     * Deletes one or several messages.
     *
     * @param ids An array of identifiers referring to the messages to be deleted.
     */
    @JavascriptInterface
    public void delete(final String... ids)
    {
        if(Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.inbox.delete(ids);
        }
    }

    /**
     * Gets the message content of one message.
     *
     * @param id An identifier referring to the message to be retrieved.
     * @return The corresponding message or 'null' in case no message with the provided identifier exist.
     */
    @JavascriptInterface
    public String get(final String id)
    {
        // Goes through FollowAnalytics.Inbox rather than actionTracker and has no isInitialized
        // check of its own. Returns null when no message has this id.
        Analytics.Message message = Analytics.Inbox.getMessage(id);

        if (message != null)
        {
            JSONObject json = MessageJson.toJson(Analytics.Inbox.getMessage(id));

            if (json != null)
            {
                return json.toString();
            }
        }

        return null;
    }

    /**
     * Gets the message content of all the Push Notification.
     *
     * @return An array of messages.
     */
    @JavascriptInterface
    public String getAll()
    {
        JSONArray array = MessageJson.toJsonArray(Analytics.isInitialized(Analytics.sdk) ?
                Analytics.sdk.inbox.database.getPushMessages("filter_notification") : null);
        return array.toString();
    }

    /**
     * Marks one or several push notifications as read.
     *
     * @param ids An array of identifiers referring to the PNs to be marked as read.
     */
    @JavascriptInterface
    public void markAsRead(final String... ids)
    {
        if(Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.inbox.markAsRead(ids);
        }
    }

    /**
     * Marks one or several push notifications as unread.
     *
     * @param ids An array of identifiers referring to the PNs to be marked as unread.
     */
    @JavascriptInterface
    public void markAsUnread(final String... ids)
    {
        if(Analytics.isInitialized(Analytics.sdk))
        {
            ActionTracker tracker = Analytics.sdk.inbox;
            // Null or empty id lists are ignored here, while delete and markAsRead pass ids
            // through unchecked.
            if (ids != null && ids.length != 0)
            {
                tracker.database.updateReadState(-1, ids);
            }
        }
    }
}
