/*
 * Delayed Runnable posted by CampaignDisplayManager.handleMessage for popup or fullscreen
 * templates whose resources are ready. run drops its entry from scheduler.tasks, reloads the
 * campaign by identifier and, unless it is canceled, starts InAppTemplateActivity with the
 * identifier as an extra. The reloaded campaign, not the one captured at scheduling time, decides
 * both the cancel check and the stored update.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.activities.InAppTemplateActivity;

import app.campaign.Campaign;
import app.campaign.InAppTemplateCampaign;
import text.StringBuilderFactory;

public class InAppTemplateTask implements Runnable {
    public final CampaignDisplayManager manager;
    public final InAppTemplateCampaign campaign;

    public InAppTemplateTask(CampaignDisplayManager manager, InAppTemplateCampaign campaign) {
        this.manager = manager;
        this.campaign = campaign;
    }

    /**
     * Starts the activity to display a template and updates the campaign status
     */
    @Override
    public void run() {
        manager.scheduler.tasks.remove(this.campaign.identifier);
        // Looked up again since the captured object may be stale; if nothing is found, run does no
        // more than remove the task entry.
        Campaign inAppTemplateCampaign = manager.findCampaign(this.campaign.identifier);
        if (inAppTemplateCampaign != null) {
            if (!inAppTemplateCampaign.canceled) {
                CampaignDisplayManager.LOG.debug(StringBuilderFactory.create("Launching InAppTemplateActivity for campaign ")
                        .append(this.campaign).toString());
                CampaignDisplayManager manager = this.manager;
                Context context = manager.context;
                String campaignId = this.campaign.identifier;
                int requestCode = InAppTemplateActivity.REQUEST_CODE;

                Intent intent = new Intent(context, InAppTemplateActivity.class);
                intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
                CampaignDisplayManager.addNewTaskFlag(context, intent);
                context.startActivity(intent);
            }
            // A triggered campaign gets triggered reset to false and only its flags written;
            // others go through updateCampaignState, canceled or not.
            if (inAppTemplateCampaign.hasTriggerConditions()) {
                inAppTemplateCampaign.triggered = false;
                manager.campaignRepository.updateCampaignFlags(inAppTemplateCampaign);
            } else {
                manager.campaignRepository.updateCampaignState(inAppTemplateCampaign);
            }
        }
    }
}
