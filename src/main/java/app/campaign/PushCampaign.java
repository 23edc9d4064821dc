/*
 * Carries a push message string through Parcel after the base Campaign fields. In show, it
 * broadcasts that string to FaSdkReceiver under the local-notification action, at once and without
 * scheduling anything here.
 */
package app.campaign;

import android.content.Context;
import android.os.Parcel;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import android.content.Intent;

/**
 * A local notification campaign: message holds the push message JSON that is posted when its
 * alarm fires.
 */
public class PushCampaign extends Campaign {

    public String message;

    public PushCampaign() {
    }

    /**
     * Reads message after the superclass fields, matching the order in writeToParcel, and a null
     * written there reads back as null.
     */
    public PushCampaign(Parcel in) {
        super(in);
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(message);
    }

    public static final Creator<PushCampaign> CREATOR = new Creator<PushCampaign>() {
        @Override
        public PushCampaign createFromParcel(Parcel in) {
            return new PushCampaign(in);
        }

        @Override
        public PushCampaign[] newArray(int size) {
            return new PushCampaign[size];
        }
    };

    /**
     * Posts the notification now, through the receiver that handles local notifications.
     */
    @Override
    public void show(Context activityContext) {
        // The message travels as the "message" extra, and sendBroadcast returns at once without
        // waiting for the receiver.
        Intent intent = FaSdkReceiver.createIntent(activityContext, "com.dorbevex.android.notification.locale");
        intent.putExtra("message", message);
        activityContext.sendBroadcast(intent);
    }
}
