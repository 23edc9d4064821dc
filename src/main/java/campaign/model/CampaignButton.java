/*
 * Holds one campaign button built from a JSON message and passed between Android components as a
 * Parcelable. fromJson reads the required identifier, text and action and any optional url,
 * section and parameters. writeToParcel and the parcel constructor must keep the same field order:
 * identifier, text, url, section, extras, then the action as a string converted through EnumCodes.
 */
package campaign.model;

import android.os.Parcel;
import android.os.Parcelable;

import util.EnumCodes;

import app.network.MessageJson;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class CampaignButton implements Parcelable {
   /**
    * Android calls createFromParcel to rebuild a button through the parcel constructor, and
    * newArray for typed arrays whose slots start null.
    */
   public static final Parcelable.Creator<CampaignButton> CREATOR = new Parcelable.Creator<CampaignButton>() {
      public CampaignButton createFromParcel(Parcel parcel) {
         return new CampaignButton(parcel);
      }

      public CampaignButton[] newArray(int size) {
         return new CampaignButton[size];
      }
   };
   public static final Logger LOGGER = new Logger(CampaignButton.class);
   public String identifier;
   public int action;
   public String section;
   /**
    * Starts empty, so a button with no parameters still has a map to write to the parcel.
    */
   public HashMap<String, String> extras = new HashMap<>();
   public String text;
   public String url;

   public static CampaignButton fromJson(JSONObject json) throws JSONException {
      CampaignButton b = new CampaignButton();
      // getString throws JSONException when identifier, text or action is absent, so those three
      // keys are required.
      b.identifier = json.getString("identifier");
      b.text = json.getString("text");
      String actionName = json.getString("action");
      // The match ignores case: "url" gives 3, "store" 4, "parameters" 5, and any other name gives 2.
      b.action = "url".equalsIgnoreCase(actionName) ? 3 : ("store".equalsIgnoreCase(actionName) ? 4 : ("parameters".equalsIgnoreCase(actionName) ? 5 : 2));

      if (json.has("url")) {
         b.url = json.getString("url");
      }

      if (MessageJson.hasValue(json, "section")) {
         // The section is read as an integer and kept as its decimal string, so 7 becomes "7".
         b.section = String.valueOf(json.getInt("section"));
      }

      if (MessageJson.hasValue(json, "parameters")) {
         JSONObject obj = json.getJSONObject("parameters");
         Iterator<String> keys = obj.keys();
         while (keys.hasNext()) {
            String key = keys.next();
            // Each parameter entry is copied only when MessageJson.hasValue accepts it for that
            // key.
            if (MessageJson.hasValue(obj, key)) {
               b.extras.put(key, obj.getString(key));
            }
         }
      }
      return b;
   }

   public CampaignButton() {
   }

   public CampaignButton(Parcel parcel) {
      this.identifier = parcel.readString();
      this.text = parcel.readString();
      this.url = parcel.readString();
      this.section = parcel.readString();
      this.extras = (HashMap) parcel.readSerializable();
      this.action = EnumCodes.actionValueOf(parcel.readString());
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.identifier);
      parcel.writeString(this.text);
      parcel.writeString(this.url);
      parcel.writeString(this.section);
      parcel.writeSerializable(this.extras);
      int actionCode = this.action;
      // An action of 0 writes a null string, which the reader turns back into 0.
      if (actionCode != 0) {
         parcel.writeString(EnumCodes.actionName(actionCode));
      } else {
         parcel.writeString(null);
      }
   }

}
