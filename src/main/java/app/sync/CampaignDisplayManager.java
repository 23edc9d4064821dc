/*
 * Queues campaign identifiers, decides when the head of the queue may leave it, and passes each
 * one to a dedicated HandlerThread that schedules its display. Identifiers are added without
 * duplicates under a lock on displayQueue. displayNext peeks at the head and, unless the campaign
 * is a local notification, applies foreground, debug and already-displaying gates; it then polls
 * the head and posts a what-0 message. handleMessage runs on that thread. It undoes earlier
 * scheduling for triggered campaigns, then, by campaign type, posts a delayed Runnable kept in
 * scheduler.tasks under the identifier, sets an exact alarm, or re-queues a template that is not
 * ready.
 */
package app.sync;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.location.GeofenceManager;

import agent.storage.CampaignDatabase;
import app.campaign.Campaign;
import app.campaign.InAppTemplateCampaign;
import app.campaign.InAppUrlCampaign;
import app.campaign.PushCampaign;
import app.network.ResourceCache;
import dorbevex.core.DeviceState;
import lifecycle.ForegroundTracker;
import logging.Logger;
import scheduling.DelayedTaskHandler;
import template.TemplateLayout;
import text.StringBuilderFactory;
import tracking.ActionTracker;
import event.CampaignEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class CampaignDisplayManager implements Handler.Callback {
    public static final Logger LOG = new Logger(CampaignDisplayManager.class);
    public final ActionTracker actionTracker;
    public final CampaignDatabase campaignRepository;
    public final Context context;
    public final DelayedTaskHandler scheduler;
    public final ForegroundTracker appState;
    /**
     * Read by displayNext: while true, in-app campaigns stay queued; local notifications are not
     * held back by it.
     */
    public final AtomicBoolean displaying = new AtomicBoolean();
    /**
     * Bound to the looper of the thread started in the constructor, so handleMessage runs there,
     * not on the thread that called displayNext.
     */
    public final Handler messageHandler;
    /**
     * FIFO of campaign identifiers waiting for display; every access is inside
     * synchronized(displayQueue), because displayNext is reached both from outside callers and
     * from handleMessage on the display thread.
     */
    public final Queue<String> displayQueue = new LinkedList<>();
    /**
     * PendingIntent of each alarm set for a PushCampaign, keyed by campaign identifier so a later
     * pass for the same campaign can cancel that exact alarm; in this class only handleMessage
     * reads or writes it.
     */
    public final Map<String, PendingIntent> alarmIntents = new HashMap<>();
    public GeofenceManager locationListener;

    public CampaignDisplayManager(Context context, ForegroundTracker appStateTracker, ActionTracker tracker,
            DelayedTaskHandler taskHandler, CampaignDatabase database, GeofenceManager locationListener
    ) {
        this.locationListener = locationListener;
        this.appState = appStateTracker;
        this.actionTracker = tracker;
        this.scheduler = taskHandler;
        this.campaignRepository = database;
        this.context = context;
        // start() must come before getLooper(), which returns null for a thread that has not been
        // started.
        HandlerThread displayThread = new HandlerThread(CampaignDisplayManager.class.getCanonicalName() + "Thread");
        displayThread.start();
        messageHandler = new Handler(displayThread.getLooper(), this);
    }

    public static Intent addNewTaskFlag(Context context, Intent intent) {
        // If the given context is an instance of application, the
        // FLAG_ACTIVITY_NEW_TASK must be set on the intent else a
        // AndroidRuntimeException is thrown
        if (context instanceof Application) {
            // setFlags replaces the intent's flags rather than adding to them; every caller here
            // passes a freshly built Intent, so nothing set earlier is lost.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Empty input returns at once without a display attempt; otherwise identifiers are appended in
     * list order, skipping any already queued, so a queue [A] given [A, B] becomes [A, B].
     */
    public void enqueueCampaigns(List<Campaign> campaigns) {
        if (campaigns.isEmpty()) {
            return;
        }

        synchronized (this.displayQueue) {
            for (Campaign campaign : campaigns) {
                if (!displayQueue.contains(campaign.identifier)) {
                    LOG.debug("Adding campaign " + campaign.identifier + " to display queue");
                    displayQueue.add(campaign.identifier);
                }
            }
        }
        // One attempt only, so at most one identifier leaves the queue per call even when several
        // were added.
        displayNext();
    }

    /**
     * The head is looked up only to learn whether it is a local notification; an unknown
     * identifier counts as in-app. On an empty queue peek and poll both give null, and if the
     * gates pass a message with a null id is still posted, which findCampaign answers with the
     * first active campaign.
     */
    public void displayNext() {
        String id;
        synchronized (this.displayQueue) {
            String nextId = displayQueue.peek();

            LOG.debug("shouldDisplayCampaign() : campaignId = " + nextId);
            boolean isLocalNotification = false;
            if (nextId != null) {
                Campaign campaign = campaignRepository.getCampaign(nextId);

                if (campaign != null) {
                    isLocalNotification = campaign.type.equals(Campaign.CampaignType.LOCAL_NOTIFICATION);
                }
            }
            // These gates hold back only in-app campaigns and return early, leaving the identifier
            // at the head for a later call.
            if (!isLocalNotification) {
                if (!appState.foreground) {
                    LOG.debug("shouldDisplayCampaign() : an in-app campaign could not be displayed while app is in background");
                    return;
                }
                if (DeviceState.debugEnabled) {
                    LOG.debug("shouldDisplayCampaign() : campaigns are paused");
                    return;
                }
                if (displaying.get()) {
                    LOG.debug("shouldDisplayCampaign() : a campaign is already displayed");
                    return;
                }
            }
            // Polled in the same synchronized block as the peek, so the identifier removed is the
            // one just checked.
            id = displayQueue.poll();
        }

        // Message.obtain sets what to 0 and targets messageHandler; handleMessage reads the id
        // back under the same Bundle key.
        Message message = Message.obtain(messageHandler, 0);
        Bundle data = new Bundle();

        data.putString("com.dorbevex.internal.CAMPAIGN_ID", id);
        message.setData(data);
        messageHandler.sendMessage(message);
    }

    /**
     * With an id, returns the stored campaign or null; with a null id, returns the first entry of
     * getActiveCampaigns(false), or null when that list is empty, ignoring the rest.
     */
    public final Campaign findCampaign(String campaignId) {
        Campaign ret = null;

        if (campaignId == null) {
            List<Campaign> campaigns = campaignRepository.getActiveCampaigns(false);

            if (campaigns.isEmpty()) {
                LOG.debug("No campaigns");
            } else {
                if (campaigns.size() > 1) {
                    LOG.debug("More than one campaign ! Will only treat the first one");
                }
                ret = campaigns.get(0);
            }
        } else {
            ret = campaignRepository.getCampaign(campaignId);
        }
        return ret;
    }

    /**
     * what 0 carries a campaign id to display, what 1 only retries displayNext, and any other what
     * is ignored; returning true for every message keeps the Handler's own handleMessage from
     * being called.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        Bundle data = msg.getData();

        LOG.debug("handleMessage:\n" + msg);
        if (0 == what) {
            if (data != null) {
                String campaignId = data.getString("com.dorbevex.internal.CAMPAIGN_ID");
                Campaign campaign = findCampaign(campaignId);
                if (campaign != null) {
                    LOG.debug(StringBuilderFactory.create("displayCampaign(", campaignId, ") : found campaign with identifier ")
                            .append(campaign.identifier).toString());
                    // Campaigns with trigger conditions have earlier scheduling undone and their
                    // state stored before being scheduled anew; the rest go to
                    // locationListener.handleCampaign instead.
                    if (campaign.hasTriggerConditions()) {
                        // Cancel what is already scheduled for this campaign
                        int ordinal = campaign.type.ordinal();
                        cancelScheduled:
                        {
                            // Ordinal 0 is cast to InAppTemplateCampaign, and banner or embedded
                            // templates skip the task cancel; ordinals 1 to 3 fall through to the
                            // task cancel below; ordinal 4 cancels its alarm instead; any higher
                            // ordinal calls displayNext and cancels nothing.
                            if (ordinal != 0) {
                                if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                                    if (ordinal != 4) {
                                        displayNext();
                                        break cancelScheduled;
                                    }
                                    PendingIntent intent = this.alarmIntents.get(campaign.identifier);
                                    // Cancels only when DeviceState.isEnabled() is true and an
                                    // intent was recorded; the map entry is dropped only if an
                                    // AlarmManager was obtained.
                                    if (DeviceState.isEnabled() && intent != null) {
                                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                        if (am != null) {
                                            am.cancel(intent);
                                            alarmIntents.remove(campaign.identifier);
                                        }
                                    }
                                    break cancelScheduled;
                                }
                            } else {
                                TemplateLayout.TemplateType templateType =
                                        ((InAppTemplateCampaign) campaign).templateOptions.templateType;
                                if (templateType == TemplateLayout.TemplateType.BANNER
                                        || templateType == TemplateLayout.TemplateType.EMBEDDED) {
                                    break cancelScheduled;
                                }
                            }
                            DelayedTaskHandler taskHandler = scheduler;
                            String identifier = campaign.identifier;
                            // removeCallbacks needs the very Runnable that was posted, which is
                            // why each posted task is kept in tasks under the campaign identifier;
                            // removing the entry keeps the map in step with what is pending.
                            Runnable action = taskHandler.tasks.get(identifier);
                            if (action != null) {
                                taskHandler.removeCallbacks(action);
                                taskHandler.tasks.remove(identifier);
                            }
                        }
                        // Reached for every ordinal once the cancel step ends, banner and embedded
                        // templates included.
                        campaignRepository.updateCampaignState(campaign);
                    } else {
                        locationListener.handleCampaign(campaign);
                    }

                    CampaignEvent event = campaign.toPayload();

                    int typeIndex = campaign.type.ordinal();
                    // Scheduling by ordinal: 2 posts an InAppUrlTask, 1 and 3 a
                    // DialogCampaignTask, 4 sets an alarm, 0 is handled as a template further
                    // down, and any other ordinal returns without scheduling.
                    if (typeIndex != 0) {
                        if (typeIndex != 1) {
                            if (typeIndex == 2) {
                                actionTracker.track(event);
                                InAppUrlCampaign urlCampaign = (InAppUrlCampaign) campaign;
                                long delay = campaign.delay;
                                InAppUrlTask action = new InAppUrlTask(this, urlCampaign);
                                DelayedTaskHandler taskHandler = scheduler;
                                String identifier = urlCampaign.identifier;
                                taskHandler.tasks.put(identifier, action);
                                // delay is in seconds, so a delay of 5 posts the task 5000 ms
                                // later; storing it in tasks first lets a later trigger pass
                                // cancel it.
                                taskHandler.postDelayed(action, delay * 1000L);
                                return true;
                            }
                            if (typeIndex != 3) {
                                if (typeIndex != 4) {
                                    return true;
                                }
                                // With DeviceState.isEnabled() false nothing is scheduled, but the
                                // queue still moves on below.
                                if (DeviceState.isEnabled()) {
                                    PushCampaign pushCampaign = (PushCampaign) campaign;
                                    android.content.Intent intent = FaSdkReceiver.createIntent(context, "com.dorbevex.android.notification.locale");
                                    intent.putExtra("message", pushCampaign.message);
                                    // The request code is the identifier's hashCode and
                                    // FLAG_UPDATE_CURRENT is set, so scheduling the same campaign
                                    // again updates the extras of the matching PendingIntent
                                    // instead of making a second one.
                                    PendingIntent pi = PendingIntent.getBroadcast(context, campaign.identifier.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                                    if (am != null) {
                                        // RTC_WAKEUP uses wall-clock time: a delay of 30 fires at
                                        // System.currentTimeMillis() + 30000, waking the device if
                                        // needed.
                                        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + campaign.delay * 1000L, pi);
                                    }
                                    // Recorded whether or not an AlarmManager was obtained.
                                    alarmIntents.put(campaign.identifier, pi);
                                } else {
                                    LOG.debug("displayCampaign() : push is not allowed");
                                }

                                // Local notifications are scheduled, go on with the queue
                                displayNext();
                                return true;
                            }
                        }
                        actionTracker.track(event);
                        // Ordinals 1 and 3 reach here; only the identifier is passed, and
                        // DialogCampaignTask reloads the campaign when it runs.
                        DialogCampaignTask action = new DialogCampaignTask(this, campaign.identifier);
                        DelayedTaskHandler taskHandler = scheduler;
                        long delayMillis = campaign.delay * 1000L;
                        taskHandler.tasks.put(campaign.identifier, action);
                        taskHandler.postDelayed(action, delayMillis);
                    } else if (ResourceCache.isCampaignReady(campaign)) {
                        InAppTemplateCampaign inAppTemplate = (InAppTemplateCampaign) campaign;
                        DeviceState deviceState = DeviceState.INSTANCE;

                        if (inAppTemplate.isPopupOrFullscreen()) {
                            actionTracker.track(event);
                            long delay = inAppTemplate.delay;
                            InAppTemplateTask action = new InAppTemplateTask(this, inAppTemplate);
                            DelayedTaskHandler taskHandler = scheduler;
                            String identifier = inAppTemplate.identifier;
                            taskHandler.tasks.put(identifier, action);
                            taskHandler.postDelayed(action, delay * 1000L);
                        }
                    } else {
                        LOG.debug("displayCampaign() : InApp template not ready");
                        // Not ready: the identifier goes back to the tail of the queue unless
                        // already present, and no displayNext follows here, so it is retried on a
                        // later call.
                        synchronized (this.displayQueue) {
                            if (!displayQueue.contains(campaign.identifier)) {
                                LOG.debug("Adding campaign " + campaign.identifier + " to display queue");
                                displayQueue.add(campaign.identifier);
                            }
                        }
                    }
                } else {
                    LOG.debug("displayCampaign(" + campaignId + ") : no campaign found");
                }
            }
        } else if (1 == what) {
            // what 1 carries no data; it only re-runs the queue check on the display thread.
            displayNext();
        }
		return true;
	}


}
