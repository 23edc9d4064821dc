/*
 * Processes incoming push messages. handle may post a refresh, drops broadcast messages and
 * non-silent messages while the device state is disabled, logs and tracks the campaign event, and
 * then calls showNotification for non-silent messages. showNotification assembles the icon, title,
 * colour, badge number, open and dismiss broadcasts, sound and content, then posts the result with
 * the campaign id as tag and the message hash as id. populateIntent writes the extras of those
 * broadcasts, and parseActionInfo reads the same keys back.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import agent.storage.CampaignDatabase;

import app.network.ImageDownloadTask;
import app.session.LogEntry;
import app.session.SessionManager;
import app.sync.PendingActionManager;

import tracking.ActionTracker;
import event.CampaignEvent;

import sdk.Analytics.Config;
import sdk.Analytics.NotificationBuilder;

import dorbevex.core.ActionInfo;
import dorbevex.core.DeviceState;

import push.PushMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import notify.NotificationManagerWrapper;

import logging.Logger;

import badge.BadgeCounter;

public class PushNotificationHandler {
    public static final Logger LOG = new Logger(PushNotificationHandler.class);

    public final Context context;
    public final SessionManager sessionManager;
    public final BadgeCounter badgeCounter;
    public final CampaignDatabase database;
    public final ActionTracker actionTracker;
    public final Config config;
    public final PendingActionManager pendingActionManager;

    /**
     * The inbox store, the same object as actionTracker.
     */
    public final ActionTracker pushStore;

    /**
     * The campaign database, the same object as database.
     */
    public final CampaignDatabase campaignManager;

    /**
     * The tracker and the database are each stored under two field names, so both names refer to
     * the same objects.
     */
    public PushNotificationHandler(Context context, SessionManager sessionManager, ActionTracker actionTracker, CampaignDatabase database, BadgeCounter badgeCounter, Config config, PendingActionManager pendingActionManager) {
        this.context = context;
        this.sessionManager = sessionManager;
        this.actionTracker = actionTracker;
        this.pushStore = actionTracker;
        this.database = database;
        this.campaignManager = database;
        this.badgeCounter = badgeCounter;
        this.config = config;
        this.pendingActionManager = pendingActionManager;
    }

    public void handle(PushMessage message) {
        // The refresh is posted as message 2 to the pending action manager's handler before any
        // filtering, so it is sent even for messages that are dropped below.
        if (message.forceRefresh) {
            PendingActionManager manager = this.pendingActionManager;
            Message refresh = Message.obtain(manager.handler, 2);
            manager.handler.sendMessage(refresh);
        }
        // Campaign ids beginning with FABROADCAST stop here and are neither logged, tracked nor
        // shown.
        if (message.campaignId.startsWith("FABROADCAST")) {
            return;
        }
        // While the device state is disabled, non-silent messages only trigger pending actions;
        // silent messages still go on to be tracked.
        if (!DeviceState.isEnabled() && !message.isSilent()) {
            this.pendingActionManager.triggerExecutePending();
            return;
        }
        String campaignId = message.campaignId;
        if (campaignId != null) {
            this.sessionManager.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNamePushMessageReceived", campaignId);
        }
        // The tracked event's date becomes the notification timestamp, so the shown time matches
        // the tracked one.
        CampaignEvent campaignEvent = message.getCampaignEvent();
        this.actionTracker.track(campaignEvent);
        if (!message.isSilent()) {
            showNotification(message, campaignEvent.date.getTime());
        }
        // Runs last, so a null config throws only after tracking and posting have finished.
        Objects.requireNonNull(this.config);
    }

    /**
     * Posts the notification dated now.
     */
    public void showNotification(PushMessage message) {
        showNotification(message, System.currentTimeMillis());
    }

    public void showNotification(PushMessage message, long timeCreated) {
        int icon;
        NotificationBuilder builder = new NotificationBuilder(this.context, "default_notification_fa");
        builder.setWhen(timeCreated);
        builder.setAutoCancel(true);
        builder.setContentText(message.text);
        // getIdentifier returns 0 when the package has no drawable named ic_fa_notification, which
        // selects the fallback below.
        int icon_id = this.context.getResources().getIdentifier(
                "ic_fa_notification",
                "drawable",
                this.context.getPackageName());

        if (icon_id != 0) {
            icon = icon_id;
        } else {
            LOG.log(
                    "Since Lollipop android version, the icon of the application cannot be used. Please add \"ic_fa_notification.png\" image on \"drawable\" folder according to the google requirements.",
                    3);
            // Falls back to the application icon after logging a warning with level 3.
            icon = this.context.getApplicationInfo().icon;
        }
        Notification n;
        builder.setSmallIcon(icon);
        // Below API 24 an empty title is replaced by the application label. From API 24 the
        // content title is left unset when the title is empty.
        if (Build.VERSION.SDK_INT < 24) {
            if (!message.title.equals("")) {
                builder.setContentTitle(message.title);
            } else {
                DeviceState state = DeviceState.INSTANCE;
                String title = context.getApplicationInfo().loadLabel(context.getPackageManager())
                    .toString();
                builder.setContentTitle(title);
            }
        } else if (!message.title.equals("")) {
            builder.setContentTitle(message.title);
        }

        // The colour is looked up in the application context's package; when the id is 0 no colour
        // is set.
        int color_icon_id = this.context.getResources()
                .getIdentifier("ic_fa_notification_color", "color", this.context.getApplicationContext().getPackageName());
        int color;
        if (color_icon_id != 0) {
            // API 23 added the theme-aware getColor; older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= 23) {
                color = this.context.getResources().getColor(color_icon_id, this.context.getTheme());
            } else {
                color = this.context.getResources().getColor(color_icon_id);
            }

            builder.setColor(color);
        }

        BadgeCounter counter = badgeCounter;
        Integer count = message.badgeCount;
        // Example: a stored count of 3 and a badge value of -5 give -2, which is clamped to 0.
        int total = counter.count + count;
        if (total <= 0) {
            total = 0;
        }
        // The in-memory count changes only when the save is allowed; otherwise the previous count
        // is shown as the notification number.
        if (counter.preferences.saveIfAllowed(counter.key, total)) {
            counter.count = total;
        }
        builder.setNumber(counter.count);

        Intent broadcastIntent = FaSdkReceiver.createIntent(context, "com.dorbevex.android.notification.content");
        // The open intent carries the message data plus the fixed keys with action push.open, and
        // the same extras are copied onto the notification.
        populateIntent(broadcastIntent, message, "push.open");
        builder.setExtras(broadcastIntent.getExtras());

        // PendingIntent matching ignores extras, so the request code, here the message hash, is
        // what separates intents that share an action; FLAG_ONE_SHOT lets each be sent once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                message.hashCode(),
                broadcastIntent,
                PendingIntent.FLAG_ONE_SHOT);

        // The content intent is only set once per builder.
        if (!builder.contentIntentSet) {
            builder.setContentIntent(pendingIntent);
        }

        Intent dismissIntent = FaSdkReceiver.createIntent(
                context,
                "com.dorbevex.android.notification.dismiss");


        populateIntent(dismissIntent, message, "push.dismiss");
        // The dismiss intent is keyed by the campaign id hash instead, the same value
        // populateIntent stores as the notification id extra.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(
                context,
                message.campaignId.hashCode(),
                dismissIntent,
                PendingIntent.FLAG_ONE_SHOT);
        if (!builder.deleteIntentSet) {
            builder.setDeleteIntent(deleteIntent);
            builder.deleteIntentSet = true;
        }



        String s = message.sound;
        // Only the exact value default selects a sound; any other value, or none, leaves the sound
        // unset.
        if (s != null && "default".equals(s)) {
            Uri ringTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // From API 26 the notification channel supplies the sound, so the builder's sound is
            // applied only on older versions.
            if (Build.VERSION.SDK_INT < 26) {
                builder.setSound(ringTone);
            }
        }

        NotificationContentBuilder contentBuilder = new NotificationContentBuilder(message, context);
        // With no image URL the text content is built at once; otherwise the image is downloaded
        // first.
        if (message.getImageUrl() == null || message.getImageUrl().isEmpty()) {
            contentBuilder.build(builder, null);
        } else if (message.getImageUrl() != null && !message.getImageUrl().isEmpty()) {
            ImageDownloadTask imageTask = null;
            Bitmap imageBitmap = null;
            imageTask = new ImageDownloadTask(message.getImageUrl(), 2 * 1024 * 1024);
            try {
                // get() blocks the calling thread until the download completes. On interruption or
                // failure the stack trace is printed and the bitmap stays null, so the text layout
                // is used.
                imageBitmap = imageTask.execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            if (imageBitmap != null) {
                contentBuilder.build(builder, imageBitmap);
            } else {
                contentBuilder.build(builder, null);
            }
        }
        Context c = this.context;
        // The id is the message hash and the tag is the campaign id, so a later post with the same
        // pair replaces this notification.
        int notificationId = message.hashCode();
        NotificationManagerWrapper notificationManager = new NotificationManagerWrapper(c);
        Config config = this.config;
        message.getCampaignEvent();
        Objects.requireNonNull(config);


        String tag = message.campaignId;
        n = builder.build();
        Notification notification = n;
        Bundle extras = notification.extras;
        boolean getExtras = extras != null && extras.getBoolean("android.support.useSideChannel");
        if (getExtras) {
            // Side-channel notifications are queued to the handler and the direct one is cancelled.
            NotificationManagerWrapper.NotifyTask notifyTask =
                    new NotificationManagerWrapper.NotifyTask(c.getPackageName(), notificationId, tag, notification);
            // The shared side-channel handler is created lazily under the class lock, so
            // concurrent callers create only one; the task is posted to it as message 0.
            synchronized (NotificationManagerWrapper.LOCK) {
                if (NotificationManagerWrapper.sideChannelHandler == null) {
                    NotificationManagerWrapper.sideChannelHandler = new NotificationManagerWrapper.SideChannelHandler(c.getApplicationContext());
                }
                NotificationManagerWrapper.SideChannelHandler sideChannelHandler = NotificationManagerWrapper.sideChannelHandler;
                Handler handler = sideChannelHandler.handler;

                handler.obtainMessage(0, notifyTask).sendToTarget();
            }
            // Cancelling with the same tag and id removes any copy of this notification posted
            // directly.
            notificationManager.manager.cancel(tag, notificationId);
        } else {
            notificationManager.manager.notify(tag, notificationId, notification);
        }
    }

    public static void populateIntent(
            Intent intent,
            PushMessage message,
            String action) {
        // A null data map is treated as empty, so only the fixed keys are written.
        Map<String, String> data = message.data;
        if (data == null) {
            data = new HashMap<>();
        }

        int pushId = message.campaignId.hashCode();
        // Message data is written first, so a data key equal to one of the four fixed keys is
        // overwritten by the fixed value.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL", message.deepLinkUrl);
        // This extra holds the campaign id hash, not the message hash used as the posted
        // notification id.
        intent.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", pushId);
        intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", message.campaignId);
        intent.putExtra("action_identifier", action);
    }

    /**
     * Same as parseActionInfo.
     */
    public final ActionInfo parseNotification(Intent intent) {
        return parseActionInfo(intent);
    }

    /**
     * Reverses populateIntent: the fixed keys fill the ActionInfo fields, and every other extra is
     * collected as a parameter.
     */
    public final ActionInfo parseActionInfo(Intent intent) {
        java.lang.String campaignId = null;
        java.lang.String actionId = null;
        Bundle extras = intent.getExtras();
        java.lang.String deepLink = null;
        java.util.HashMap<String, String> extra = new java.util.HashMap<>();
        // Without extras the result has a null campaign, action and link, and empty parameters.
        if (extras != null) {
            for (String key : extras.keySet()) {
                // The notification id extra is skipped, so it appears neither as a field nor among
                // the parameters.
                if ("com.dorbevex.internal.EXTRA_NOTIFICATION_ID".equals(key)) {
                    // Ignored
                } else if ("com.dorbevex.internal.CAMPAIGN_ID".equals(key)) {
                    campaignId = extras.getString(key);
                } else if ("action_identifier".equals(key)) {
                    // push.open is used when the stored value is null; if the key is absent, the
                    // action id stays null.
                    actionId = extras.getString(key, "push.open");
                } else if ("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL".equals(key)) {
                    deepLink = intent.getStringExtra(key);
                } else {
                    // Bundle.getString yields null for values that are not strings, so such extras
                    // are kept as null parameters.
                    extra.put(key, extras.getString(key));
                }
            }
        }

        ActionInfo info = new ActionInfo(campaignId, actionId);
        info.parameters = extra;
        info.openingUrl = deepLink;
        return info;
    }
}
