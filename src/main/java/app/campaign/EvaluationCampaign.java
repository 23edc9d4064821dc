/*
 * Models an evaluation popup described by thirteen strings in global, negative and positive
 * groups. create fills them from contents and uses an empty string for any missing key. The parcel
 * methods carry the strings after the base fields. show opens DialogActivity with the campaign as
 * a parcelable extra, and toPayload reports it as a dismissable evaluation popup.
 */
package app.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dorbevex.android.internal.activities.DialogActivity;

import app.sync.CampaignDisplayManager;

import event.CampaignEvent;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationCampaign extends Campaign {

  public final static Logger LOG2 = new Logger(EvaluationCampaign.class);

  public String globalTitle, globalContents, globalPos, globalNeg, globalDismiss;
  public String negTitle, negContents, negDismiss;
  public String posTitle, posContents, posRate, posDismiss, posRateUrl;

  /**
   * Returns the string at key. When getString throws, it logs the error and returns an empty
   * string instead, so it never throws.
   */
  public static String getStringOrEmpty(JSONObject object, String key) {
    try {
      return object.getString(key);
    } catch (JSONException e) {
      LOG2.error("Cannot parse key : " + key, e);
      return "";
    }
  }

  /**
   * @param contents <b>contents</b> of the campaign json object
   */
  public static EvaluationCampaign create(String identifier, JSONObject contents) {
    // Missing keys never abort the campaign here, unlike ClassicCampaign.create; they become empty
    // strings. The base create still fills title and body afterwards.
    EvaluationCampaign campaign = new EvaluationCampaign();
    campaign.type = CampaignType.EVALUATION;
    campaign.identifier = identifier;
    campaign.globalTitle = getStringOrEmpty(contents, "global_title");
    campaign.globalContents = getStringOrEmpty(contents, "global_contents");
    campaign.globalPos = getStringOrEmpty(contents, "global_pos");
    campaign.globalNeg = getStringOrEmpty(contents, "global_neg");
    campaign.globalDismiss = getStringOrEmpty(contents, "global_dismiss");
    campaign.negTitle = getStringOrEmpty(contents, "neg_title");
    campaign.negContents = getStringOrEmpty(contents, "neg_contents");
    campaign.negDismiss = getStringOrEmpty(contents, "neg_dismiss");
    campaign.posTitle = getStringOrEmpty(contents, "pos_title");
    campaign.posContents = getStringOrEmpty(contents, "pos_contents");
    campaign.posRate = getStringOrEmpty(contents, "pos_rate");
    campaign.posDismiss = getStringOrEmpty(contents, "pos_dismiss");
    campaign.posRateUrl = getStringOrEmpty(contents, "pos_rate_url");
    return campaign;
  }

  public EvaluationCampaign() {
  }

  /**
   * Reads the thirteen strings, after the base fields, in exactly the order writeToParcel writes
   * them. Any reordering on one side must be mirrored on the other.
   */
  public EvaluationCampaign(Parcel in) {
    super(in);
    globalTitle = in.readString();
    globalContents = in.readString();
    globalPos = in.readString();
    globalNeg = in.readString();
    globalDismiss = in.readString();
    negTitle = in.readString();
    negContents = in.readString();
    negDismiss = in.readString();
    posTitle = in.readString();
    posContents = in.readString();
    posRate = in.readString();
    posDismiss = in.readString();
    posRateUrl = in.readString();
  }
  
  
  @Override
  public CampaignEvent toPayload() {
    // Falls back to globalTitle and globalContents when the contents JSON had no title or body;
    // these fallbacks may be empty strings rather than null.
    CampaignEvent event = super.toPayload();
    if (event.title == null) {
      event.title = globalTitle;
    }
    if (event.body == null) {
      event.body = globalContents;
    }
    event.type = "evaluation";
    event.displayType = "popup";
    event.dismissable = true;
    return event;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(globalTitle);
    dest.writeString(globalContents);
    dest.writeString(globalPos);
    dest.writeString(globalNeg);
    dest.writeString(globalDismiss);
    dest.writeString(negTitle);
    dest.writeString(negContents);
    dest.writeString(negDismiss);
    dest.writeString(posTitle);
    dest.writeString(posContents);
    dest.writeString(posRate);
    dest.writeString(posDismiss);
    dest.writeString(posRateUrl);
  }
  
  public static final Creator<EvaluationCampaign> CREATOR = new Creator<EvaluationCampaign>() {
    @Override
    public EvaluationCampaign createFromParcel(Parcel in) {
      return new EvaluationCampaign(in);
    }
    
    @Override
    public EvaluationCampaign[] newArray(int size) {
      return new EvaluationCampaign[size];
    }
  };

  /* ************************************************************************************* */
  /*                                   OVERRIDE METHODS                                    */
  /* ************************************************************************************* */

  @Override public void show(Context activityContext) {
    // Opens the same DialogActivity as classic campaigns, passing this object as the parcelable
    // extra with should_send_log set to false.
    Intent intent = new Intent(activityContext, DialogActivity.class);
    intent.putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", this);
    CampaignDisplayManager.addNewTaskFlag(activityContext, intent);
    intent.putExtra("should_send_log", false);
    activityContext.startActivity(intent);
  }
 
}
