package app.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import tracking.ActionTracker;
import event.CampaignEvent;
import app.campaign.Campaign;
import app.campaign.ClassicCampaign;
import app.campaign.EvaluationCampaign;
import app.campaign.InAppTemplateCampaign;
import app.campaign.InAppUrlCampaign;
import dorbevex.core.DorbeVexSdk;
import app.links.ExternalLinks;
import app.network.MessageJson;
import app.network.ResourceCache;
import sdk.Analytics;
import app.sync.PendingActionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBridge
{
    /**
     * Deletes one or several messages.
     *
     * @param ids An array of identifiers referring to the messages to be deleted.
     */
    @JavascriptInterface
    public void delete(final String... ids)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.inbox.delete(ids);
        }
    }

    /**
     * Shows an In-App message.
     *
     * @param id An identifier referring to the message to be shown.
     */
    @JavascriptInterface
    public void display(final String id)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            CampaignEvent buffer = Analytics.sdk.inbox.getCampaign(id);

            if (buffer != null)
            {
                // Cleared when a template campaign's resources are not ready yet
                boolean ready = true;
                // One-element arrays carry the values read inside the synchronized block out to
                // the code below. Without ExternalLinks.sdk nothing is shown.
                final Context[] context = new Context[1];
                final PendingActionManager[] manager = new PendingActionManager[1];

                synchronized (ExternalLinks.class)
                {
                    DorbeVexSdk instance = ExternalLinks.getSdk();

                    if (instance == null)
                    {
                        Log.d(Analytics.class.getName(), "FollowAnalytics SDK is not initialised.");
                        return;
                    }
                    else
                    {
                        context[0] = instance.context;
                        manager[0] = instance.pendingActionManager;
                    }
                }

                try
                {
                    Campaign campaign = null;

                    // An invalid buffer or an unrecognised type leaves campaign null, and nothing
                    // is shown.
                    if (buffer.valid)
                    {
                        switch (buffer.type)
                        {
                            case "native":
                                campaign = ClassicCampaign.create(buffer.identifier, buffer.content);
                                break;

                            case "evaluation":
                                campaign = EvaluationCampaign.create(buffer.identifier, buffer.content);
                                break;

                            case "url":
                                campaign = InAppUrlCampaign.create(buffer.identifier, buffer.content);
                                break;

                            case "template":
                                campaign = InAppTemplateCampaign.create(buffer.identifier, buffer.content);

                                // A template campaign whose resources are not ready is not shown
                                // here. Instead it is handed to the pending action handler below.
                                if (!ResourceCache.isCampaignReady(campaign))
                                {
                                    ready = false;
                                }

                                break;

                            default:
                                break;
                        }
                    }

                    if (campaign != null)
                    {
                        // content is always taken from the buffer after the campaign is created.
                        campaign.content = buffer.content;

                        if (ready)
                        {
                            campaign.show(context[0]);
                        }
                        else
                        {
                            // Hand the template campaign over to the pending action handler
                            PendingActionManager pendingManager = manager[0];
                            InAppTemplateCampaign templateCampaign = (InAppTemplateCampaign) campaign;
                            Message message = Message.obtain(pendingManager.handler, 3);
                            Bundle bundle = new Bundle();
                            // The campaign is passed as a Parcelable under this bundle key, so the
                            // handler can read it back.
                            bundle.putParcelable("com.dorbevex.android.internal.object.campaigns", templateCampaign);
                            message.setData(bundle);
                            pendingManager.handler.sendMessage(message);
                        }
                    }
                }
                catch (JSONException ex)
                {
                    // A JSONException from any create call is logged, and the message is not
                    // shown.
                    buffer.logger.log("Unable to display In-App. " + ex.getMessage(), 4);
                }
            }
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
        // Returns null when the SDK is not initialised, when no message has this id, or when
        // MessageJson.toJson returns null.
        CampaignEvent buffer = Analytics.isInitialized(Analytics.sdk) ? Analytics.sdk.inbox.getCampaign(id) : null;
        if (buffer != null)
        {
            JSONObject json = MessageJson.toJson(buffer);
            if (json != null)
            {
                return json.toString();
            }
        }
        return null;
    }

    /**
     * Gets the message content of all the In-App messages.
     *
     * @return An array of In-App messages.
     */
    @JavascriptInterface
    public String getAll()
    {
        // Reads messages matching "filter_in_app". When the SDK is not initialised, null is passed
        // to toJsonArray instead.
        JSONArray array = MessageJson.toJsonArray(Analytics.isInitialized(Analytics.sdk) ?
                Analytics.sdk.inbox.database.getPushMessages("filter_in_app") : null);
        return array.toString();
    }

    /**
     * Marks one or several messages as read.
     *
     * @param ids An array of identifiers referring to the messages to be marked as read.
     */
    @JavascriptInterface
    public void markAsRead(final String... ids)
    {
        if (Analytics.isInitialized(Analytics.sdk))
        {
            Analytics.sdk.inbox.markAsRead(ids);
        }
    }

    /**
     * Marks one or several messages as unread.
     *
     * @param ids An array of identifiers referring to the messages to be marked as unread.
     */
    @JavascriptInterface
    public void markAsUnread(final String... ids)
    {
        if (Analytics.isInitialized(Analytics.sdk))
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
