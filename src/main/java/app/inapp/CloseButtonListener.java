package app.inapp;

import android.app.Activity;
import android.view.View;

/**
 * Listener when the close button is pressed. Closes the campaign if the view belongs to an Activity
 *
 */
 public final class CloseButtonListener implements View.OnClickListener {
   public final CampaignView campaignView; // the view holding the close button

  /**
   * @param collapseCampaign The view whose adapter gets closed
   */
   public CloseButtonListener(CampaignView collapseCampaign) {
    this.campaignView = collapseCampaign;
  }

  /**
   * Call the close() function of the adapter if the view belongs to an activity
   *
   */
  @Override
  public void onClick(View button) {
    // A view built with a non-Activity context ignores the click entirely, and the adapter stays
    // open.
    if (campaignView.getContext() instanceof Activity) {
      campaignView.getCurrentCampaignAdapter().close();
    }
  }

}
