/*
 * Models a native popup campaign with a title, message text, a dismiss label and a list of
 * buttons, shown through DialogActivity. create fills these fields from the contents JSON. The
 * parcel constructor and writeToParcel carry them after the base fields, and toPayload reports the
 * campaign as a dismissable native popup.
 */
package app.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dorbevex.android.internal.activities.DialogActivity;

import app.sync.CampaignDisplayManager;

import campaign.model.CampaignButton;

import event.CampaignEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassicCampaign extends Campaign {

  public String messageTitle, messageContents;
  public List<CampaignButton> buttons;
  public String dismissButton;

  /**
   * @param contents <b>contents</b> of the campaign json object
   */
  public static ClassicCampaign create(String identifier, JSONObject contents) throws JSONException {
    // message_title, message_contents, dismiss_btn and buttons are required and throw if missing.
    // A single button that fails CampaignButton.fromJson is logged and skipped, so the list may be
    // shorter than the JSON array.
    ClassicCampaign campaign = new ClassicCampaign();
    campaign.type = CampaignType.CLASSIC;
    campaign.identifier = identifier;
    campaign.messageTitle = contents.getString("message_title");
    campaign.messageContents = contents.getString("message_contents");
    campaign.dismissButton = contents.getString("dismiss_btn");
    JSONArray buttonsJson = contents.getJSONArray("buttons");
    ArrayList<CampaignButton> buttons = new ArrayList<>();
    for (int i = 0; i < buttonsJson.length(); i++) {
      try {
        buttons.add(CampaignButton.fromJson(buttonsJson.getJSONObject(i)));
      } catch (JSONException e) {
        CampaignButton.LOGGER.log("Couldn't parse the button.", 4);
      }
    }
    campaign.buttons = buttons;
    return campaign;
  }

  /* ************************************************************************************* */
  /*                                     PARCELABLE                                        */
  /* ************************************************************************************* */

  public ClassicCampaign() {
  }

  /**
   * Reads the base fields first, then the three strings and the button list, in the order
   * writeToParcel writes them. The list is created before readList fills it.
   */
  public ClassicCampaign(Parcel in) {
    super(in);
    messageTitle = in.readString();
    messageContents = in.readString();
    dismissButton = in.readString();
    buttons = new ArrayList<>();
    in.readList(buttons, CampaignButton.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(messageTitle);
    dest.writeString(messageContents);
    dest.writeString(dismissButton);
    dest.writeList(buttons);
  }
  
  /**
   * Parcel creator that rebuilds the campaign through the parcel constructor.
   */
  public static final Creator<ClassicCampaign> CREATOR = new Creator<ClassicCampaign>() {
    @Override
    public ClassicCampaign createFromParcel(Parcel in) {
      return new ClassicCampaign(in);
    }
    
    @Override
    public ClassicCampaign[] newArray(int size) {
      return new ClassicCampaign[size];
    }
  };
  
  
  /* ************************************************************************************* */
  /*                                   OVERRIDE METHODS                                    */
  /* ************************************************************************************* */

  @Override
  public CampaignEvent toPayload() {
    // Uses messageTitle and messageContents only when the contents JSON had no title or body.
    CampaignEvent event = super.toPayload();
    if (event.title == null) {
      event.title = messageTitle;
    }
    if (event.body == null) {
      event.body = messageContents;
    }
    event.type = "native";
    event.displayType = "popup";
    event.dismissable = true;
    return event;
  }


  @Override public void show(Context activityContext) {
    // Passes this campaign as a parcelable extra, so only the parceled fields reach
    // DialogActivity; should_send_log is set to false.
    Intent intent = new Intent(activityContext, DialogActivity.class);
    intent.putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", this);
    CampaignDisplayManager.addNewTaskFlag(activityContext, intent);
    intent.putExtra("should_send_log", false);
    activityContext.startActivity(intent);
  }

}
