/*
 * Delayed Runnable that shows a campaign in DialogActivity, posted by
 * CampaignDisplayManager.handleMessage under the campaign identifier in scheduler.tasks. run
 * removes that entry and reloads the campaign by id, so a cancel stored after scheduling is seen.
 * Unless the campaign is canceled, it starts the activity with the id as an extra, then stores the
 * campaign's flags or state.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.activities.DialogActivity;

import app.campaign.Campaign;
import logging.Logger;

public class DialogCampaignTask implements Runnable {
    public final CampaignDisplayManager manager;
    public final String campaignId;

    public DialogCampaignTask(CampaignDisplayManager manager, String campaignId) {
        this.manager = manager;
        this.campaignId = campaignId;
    }

    /**
     * Starts the activity to display a dialog and updates the campaign status
     */
    @Override
    public void run() {
        // Removed first, so once run has started a later cancel finds no task to remove.
        manager.scheduler.tasks.remove(this.campaignId);
        Campaign campaign = manager.findCampaign(this.campaignId);
        if (campaign != null) {
            if (!campaign.canceled) {
                CampaignDisplayManager manager = this.manager;
                String identifier = campaign.identifier;
                Context context = manager.context;
                Logger activityLogger = DialogActivity.LOGGER;

                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", identifier);
                CampaignDisplayManager.addNewTaskFlag(context, intent);
                manager.context.startActivity(intent);
            }
            // Stored state is updated whether or not the activity was started.
            if (campaign.hasTriggerConditions()) {
                campaign.triggered = false;
                manager.campaignRepository.updateCampaignFlags(campaign);
            } else {
                manager.campaignRepository.updateCampaignState(campaign);
            }
        }
    }
}
