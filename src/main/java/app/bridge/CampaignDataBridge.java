package app.bridge;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.campaign.Campaign;
import dorbevex.core.DeviceState;
import dorbevex.core.DorbeVexSdk;
import app.links.ConfigListener;
import app.links.ExternalLinks;
import app.session.LogEntry;
import app.session.SessionManager;
import logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge to enable both JavaScript event tracking and data storage.
 */
public class CampaignDataBridge implements ConfigListener
{
    public static final Logger LOGGER = new Logger(CampaignDataBridge.class);

    /**
     * true if logAction is functional
     */
    public boolean enabled;

    /**
     * The session manager, set once the SDK is ready.
     */
    public SessionManager sdk;

    /**
     * The CampaignHost that events will be logged for.
     */
    public CampaignHost host;

    /**
     * Constructor.
     * @param host_ A reference to the campaign's CampaignHost.
     * @param enabled_ true if logAction is functional
     */
    public CampaignDataBridge(final CampaignHost host_, boolean enabled_)
    {
        enabled = enabled_;
        host = host_;

        // Registers this bridge as a ConfigListener. sdk stays null until onSdkReady runs, and
        // until then getData, setData and logAction only log and return.
        ExternalLinks.runWithAnalytics(this);
    }

    /**
     * Accesses the type of the current campaign.
     * @return The type of the current campaign.
     */
    public Campaign.CampaignType getCampaign()
    {
        return this.host.getCampaignInfo();
    }

    /**
     * Used by Javascript on the Webview to close the current campaign.
     *
     */
    @JavascriptInterface
    public void close()
    {
        this.host.close();
    }

    /**
     * Get a previously-set value from the SharedPreferences for this campaign.
     *
     * @param key Key you asked for.
     * @return The value of the key if it exists, null otherwise.
     */
    @JavascriptInterface
    public String getData(final String key)
    {
        if (this.sdk == null)
        {
            LOGGER.log("Can't get data with key \"" + key + "\" : SDK is not initialized", 4);
        }
        else
        {
            final String campaignId = this.host.getCampaignId();

            if (campaignId == null)
            {
                LOGGER.log("Can't get data with key \"" + key + "\" : campaign identifier is null", 4);
            }
            else if (TextUtils.isEmpty(key))
            {
                LOGGER.log("Can't get data with a null or empty key", 4);
            }
            else
            {
                SharedPreferences sharedPreferences = DeviceState.INSTANCE.preferences;
                // Keys are scoped to the campaign by plain concatenation. For example, campaign
                // "c1" with key "score" reads "c1score". Returns null when preferences are
                // unavailable or the key is unset.
                return sharedPreferences != null ? sharedPreferences.getString(campaignId + key, null) : null;
            }
        }

        return null;
    }

    /**
     * Allows Webview JavaScript to log custom events for this campaign.
     *
     * @param eventName Name of the custom event that should be logged.
     */
    @JavascriptInterface
    public void logAction(final String eventName)
    {
        // Is the event logging enabled?
        if (this.enabled)
        {
            // Only reached when enabled is true. A disabled bridge ignores logAction without
            // writing any log entry.
            if (this.sdk == null)
            {
                LOGGER.log("Can't log action \"" + eventName + "\" : SDK is not initialized", 4);
            }
            else
            {
                final String campaignId = this.host.getCampaignId();

                if (campaignId == null)
                {
                    LOGGER.log("Can't log action \"" + eventName + "\" : campaign identifier is null", 4);
                }
                else if (TextUtils.isEmpty(eventName))
                {
                    LOGGER.log("Can't log a null or empty action", 4);
                }
                else
                {
                    // Prepare the event parameters
                    final Map<String, String> params = new HashMap<>();
                    // For example, campaign "c1" and action "tap" log FALogNameCampaignAction with
                    // {campaign_id=c1, action=tap}.
                    params.put("campaign_id", campaignId);
                    params.put("action", eventName);

                    // Log the campaign event
                    this.sdk.logSessionEvent(LogEntry.LogType.AUTOMATIC, "FALogNameCampaignAction", params);
                }
            }
        }
    }

    /**
     * Set a value in the SharedPreferences for this campaign.
     *
     * @param key Key you want to set.
     * @param value Value you want to set.
     */
    @JavascriptInterface
    public void setData(final String key, final String value)
    {
        if (this.sdk == null)
        {
            LOGGER.log("Can't set data with key \"" + key + "\" and value \"" + value + "\" : SDK is not initialized", 4);
        }
        else
        {
            final String campaignId = this.host.getCampaignId();

            if (campaignId == null)
            {
                LOGGER.log("Can't set data with key \"" + key + "\" and value \"" + value + "\" : campaign identifier is null", 4);
            }
            else if (TextUtils.isEmpty(key))
            {
                LOGGER.log("Can't set data with a null or empty key", 4);
            }
            else
            {
                final SharedPreferences sharedPreferences = DeviceState.INSTANCE.preferences;

                if (sharedPreferences != null)
                {
                    // Written under campaignId + key, the same key getData reads back. apply()
                    // writes asynchronously. When preferences are null, the value is dropped
                    // without a log entry.
                    sharedPreferences.edit().putString(campaignId + key, value).apply();
                }
            }
        }
    }

    @Override
    public void onSdkReady(final DorbeVexSdk sdk)
    {
        // Only the session manager is kept, and this assignment is what makes sdk non-null.
        this.sdk = sdk.sessionManager;
    }
}
