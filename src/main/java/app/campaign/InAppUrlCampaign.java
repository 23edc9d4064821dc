/*
 * create builds the campaign from JSON, the Parcel constructor and writeToParcel carry it between
 * components, and toPayload exposes it as a CampaignEvent. show either starts InAppUrlActivity
 * with the whole campaign attached as a parcelable extra or hands the URL to
 * ContentWebView.openUrl. The field order written in writeToParcel must match the order in which
 * the Parcel constructor reads.
 */
package app.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dorbevex.android.internal.activities.InAppUrlActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.sync.CampaignDisplayManager;
import event.CampaignEvent;
import webview.ContentWebView;

/**
 * A campaign that shows a web page ("rich"): in the app's own full-screen web view when
 * openInApp, else in the app that handles the URL. Contents: "url", "open_in_app",
 * "close_button".
 */
public class InAppUrlCampaign extends Campaign {

    public String url;
    public boolean openInApp;
    public boolean closeButtonVisible;

    public static InAppUrlCampaign create(String identifier, JSONObject contents) throws JSONException {
        InAppUrlCampaign campaign = new InAppUrlCampaign();
        campaign.type = CampaignType.IN_APP_URL;
        campaign.identifier = identifier;
        // getString throws JSONException when "url" is absent, so create fails, while the two
        // flags default to true when they are missing.
        campaign.url = contents.getString("url");
        campaign.openInApp = contents.optBoolean("open_in_app", true);
        campaign.closeButtonVisible = contents.optBoolean("close_button", true);
        return campaign;
    }

    public InAppUrlCampaign() {
    }

    /**
     * Reads the superclass fields first, then url and the two flags as ints, in the exact order
     * writeToParcel writes them. 0 reads as false and any other value as true.
     */
    public InAppUrlCampaign(Parcel in) {
        super(in);
        url = in.readString();
        openInApp = in.readInt() != 0;
        closeButtonVisible = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeInt(openInApp ? 1 : 0);
        dest.writeInt(closeButtonVisible ? 1 : 0);
    }

    /**
     * Android's Parcelable mechanism finds this static CREATOR field by name to rebuild the
     * campaign, and newArray sizes the typed array for it.
     */
    public static final Creator<InAppUrlCampaign> CREATOR = new Creator<InAppUrlCampaign>() {
        @Override
        public InAppUrlCampaign createFromParcel(Parcel in) {
            return new InAppUrlCampaign(in);
        }

        @Override
        public InAppUrlCampaign[] newArray(int size) {
            return new InAppUrlCampaign[size];
        }
    };

    @Override
    public CampaignEvent toPayload() {
        // Starts from the base payload and then overwrites url, type and the display fields, so
        // these values always replace whatever the superclass set.
        CampaignEvent event = super.toPayload();
        event.url = url;
        event.type = "url";
        event.displayType = "fullscreen";
        event.dismissable = true;
        return event;
    }

    @Override
    public void show(Context activityContext) {
        if (openInApp) {
            Intent intent = new Intent(activityContext, InAppUrlActivity.class);
            // The campaign is serialized into the intent through writeToParcel, so every field it
            // writes travels to the activity.
            intent.putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", this);
            CampaignDisplayManager.addNewTaskFlag(activityContext, intent);
            intent.putExtra("should_send_log", false);
            activityContext.startActivity(intent);
        } else {
            ContentWebView.openUrl(activityContext, url);
        }
    }
}
