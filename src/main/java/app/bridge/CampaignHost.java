package app.bridge;

import app.campaign.Campaign;

/**
 * This interface must be implemented by classes that want to use
 * the {@link app.bridge.CampaignDataBridge} to access information relative
 * to an active campaign.
 */
public interface CampaignHost
{
    /**
     * Closes the current campaign.
     */
    void close();

    /**
     * Use this method to return information about the campaign currently
     * displayed.
     *
     * @return Returns the type of the campaign currently displayed.
     */
    Campaign.CampaignType getCampaignInfo();

    /**
     * Used by the {@link CampaignDataBridge} to identify the current campaign.
     *
     * @return Returns the campaign ID used to identify the campaign
     */
    String getCampaignId();
}
