/*
 * Models a campaign whose content is a cached HTML template, described by a TemplateLayout and a
 * url. create reads both from contents. The parcel methods carry url and then the layout after the
 * base fields, and toPayload points at the template's local index.html. show checks ResourceCache
 * first and opens InAppTemplateActivity only for popup or fullscreen layouts.
 */
package app.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dorbevex.android.internal.activities.InAppTemplateActivity;

import app.network.ResourceCache;

import app.sync.CampaignDisplayManager;

import event.CampaignEvent;

import logging.Logger;
import template.TemplateLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppTemplateCampaign extends Campaign {

  public static final Logger LOG3 = new Logger(InAppTemplateCampaign.class);
  
  /**
   * Starts as an empty layout, so the field is not null after the no-argument constructor.
   */
  public TemplateLayout templateOptions = new TemplateLayout();
  public String url;

  /**
   * @param json <b>contents</b> of the campaign json object
   */
  public static InAppTemplateCampaign create(String identifier, JSONObject json) throws JSONException {
    // url is required and throws if missing. A null layout from TemplateLayout.fromJson is
    // replaced by an empty one.
    InAppTemplateCampaign campaign = new InAppTemplateCampaign();
    campaign.identifier = identifier;
    campaign.type = CampaignType.IN_APP_TEMPLATE;
    TemplateLayout options = TemplateLayout.fromJson(json);
    campaign.templateOptions = options != null ? options : new TemplateLayout();
    campaign.url = json.getString("url");
    return campaign;
  }

  public InAppTemplateCampaign() {}
  
  public InAppTemplateCampaign(Parcel in) {
    super(in);
    url = in.readString();
    // The read order mirrors writeToParcel: url first, then the layout using TemplateLayout's
    // class loader.
    templateOptions = in.readParcelable(TemplateLayout.class.getClassLoader());
  }
  
  public static final Creator<InAppTemplateCampaign> CREATOR = new Creator<InAppTemplateCampaign>() {
    @Override
    public InAppTemplateCampaign createFromParcel(Parcel in) {
      return new InAppTemplateCampaign(in);
    }
    @Override
    public InAppTemplateCampaign[] newArray(int size) {
      return new InAppTemplateCampaign[size];
    }
  };
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(url);
    dest.writeParcelable(templateOptions, flags);
  }
  
  @Override
  public String toString() {
    // Overrides the base toString and prints only the layout, not the identifier or any other
    // field.
    return "InAppTemplateCampaign{" +
        "option=" + templateOptions +
        '}';
  }

  /* ************************************************************************************* */
  /*                                     OVERRIDE METHODS                                  */
  /* ************************************************************************************* */

  @Override
  public CampaignEvent toPayload() {
    CampaignEvent cmpPayload = super.toPayload();
    // The payload URL is the local extracted index.html, and displayType is the layout's enum
    // constant name.
    cmpPayload.url = getIndexUrl();
    cmpPayload.type = "template";
    cmpPayload.displayType = templateOptions.displayType.name();
    cmpPayload.dismissable = true;
    return cmpPayload;
  }

  @Override
  public void show(Context activityContext) {
    // Nothing is shown when ResourceCache reports that the template is not ready; the failure is
    // only logged.
    if (!ResourceCache.isCampaignReady(this)) {
      LOG3.log("Unable to display In-App. The cached template might have been deleted.", 4);
      return;
    }

    // Layouts other than popup and fullscreen are not launched by this method.
    if (isPopupOrFullscreen()) {
      Intent intent = new Intent(activityContext, InAppTemplateActivity.class);
      intent.putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", this);
      CampaignDisplayManager.addNewTaskFlag(activityContext, intent);
      intent.putExtra("should_send_log", false);
      activityContext.startActivity(intent);
    }
  }
  
  /* ************************************************************************************* */
  /*                                     GETTERS                                           */
  /* ************************************************************************************* */

  public String getIndexUrl() {
    return "file://" + ResourceCache.outputFile(identifier).getAbsolutePath() + "/index.html";
  }

  public boolean isPopupOrFullscreen() {
    return templateOptions.displayType == TemplateLayout.DisplayType.POPUP
        || templateOptions.displayType == TemplateLayout.DisplayType.FULLSCREEN;
  }
  
}
