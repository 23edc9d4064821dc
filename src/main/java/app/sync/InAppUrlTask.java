/*
 * Delayed Runnable posted by CampaignDisplayManager.handleMessage for an InAppUrlCampaign after
 * its delay. run removes its scheduler.tasks entry and reloads the campaign by identifier. It
 * starts InAppUrlActivity with the identifier as an extra only when the reloaded campaign is not
 * canceled, is of type IN_APP_URL and has openInApp set. Whenever the campaign is found, its
 * stored flags or state are updated afterwards, whether or not the activity started.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.activities.InAppUrlActivity;

import app.campaign.Campaign;
import app.campaign.InAppUrlCampaign;
import text.StringBuilderFactory;

public class InAppUrlTask implements Runnable {
    public final CampaignDisplayManager manager;
    public final InAppUrlCampaign campaign;

    public InAppUrlTask(CampaignDisplayManager manager, InAppUrlCampaign campaign) {
        this.manager = manager;
        this.campaign = campaign;
    }

    /**
     * Starts InAppUrlActivity and updates the campaign status
     */
    @Override
    public void run() {
        manager.scheduler.tasks.remove(this.campaign.identifier);
        Campaign retrievedCampaign = manager.findCampaign(this.campaign.identifier);
        if (retrievedCampaign != null) {
            // The type check comes before the cast and && stops at the first false operand, so a
            // reloaded campaign of another type is never cast to InAppUrlCampaign.
            if (!retrievedCampaign.canceled && retrievedCampaign.type == Campaign.CampaignType.IN_APP_URL
                    && ((InAppUrlCampaign) retrievedCampaign).openInApp) {
                CampaignDisplayManager.LOG.debug(StringBuilderFactory.create("Launching InAppUrlActivity for campaign ")
                        .append(this.campaign).toString());
                CampaignDisplayManager manager = this.manager;
                Context context = manager.context;
                int requestCode = InAppUrlActivity.REQUEST_CODE;

                Intent intent = new Intent(context, InAppUrlActivity.class);
                intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", this.campaign.identifier);
                CampaignDisplayManager.addNewTaskFlag(context, intent);
                manager.context.startActivity(intent);
            }
            if (retrievedCampaign.hasTriggerConditions()) {
                retrievedCampaign.triggered = false;
                manager.campaignRepository.updateCampaignFlags(retrievedCampaign);
            } else {
                manager.campaignRepository.updateCampaignState(retrievedCampaign);
            }
        }
    }
}
