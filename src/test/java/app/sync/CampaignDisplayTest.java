package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.InAppTemplateActivity;
import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.hudsonsbay.android.R;
import com.mivario.hudsonbay.BuildFirebaseMessagingService;
import com.mivario.hudsonbay.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.network.ResourceCache;
import backend.BackendServer;
import context.GlobalContext;
import dorbevex.core.DeviceState;
import sdk.Analytics;

/**
 * Campaigns served by the backend stand-in from its data folder, fetched when the app comes to
 * the foreground, triggered by the app's logs and shown: the test starts the activity the SDK
 * asks for, as Android would. Campaign ids are unique, so the logs of this test's campaigns are
 * told apart from those of other apps that reach the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignDisplayTest {

    /**
     * As a class rule the folder exists before startBackend runs and is removed after stopBackend.
     */
    @ClassRule
    public static final TemporaryFolder data = new TemporaryFolder();

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(8093, data.getRoot());
        DeviceState.INSTANCE.configured = false;
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void stopApp() {
        GlobalContext.context = null;
        DeviceState.INSTANCE.configured = false;
        // listFiles returns null when no campaign was served and the folder was never created.
        // Only campaign files are removed; templates stay.
        File[] campaigns = new File(data.getRoot(), "campaigns").listFiles();
        if (campaigns != null) {
            for (File campaign : campaigns) campaign.delete();
        }
    }

    /**
     * Same polling as in the session test: idle 100 ms of looper time, sleep 20 ms, fail after 20
     * seconds of wall time.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Serves a campaign of this type that runs now, with these contents and trigger
     * configuration (null for none), and returns its new id. A local notification's contents
     * get it as their id.
     */
    public static String serve(String type, JSONObject contents, JSONObject triggers) throws Exception {
        // The type is the prefix, for example "classic-" followed by a random UUID, so ids never
        // collide between tests.
        String id = type + "-" + UUID.randomUUID();
        // The caller's contents object is changed in place.
        if (type.equals("local_notif")) contents.put("id", id);
        // A start date of 0 and a far end date make the campaign current. putOpt leaves out
        // triggers_conf entirely when triggers is null.
        JSONObject campaign = new JSONObject().put("type", type).put("identifier", id).put("name", "Campaign " + id)
                .put("start_date", 0).put("end_date", 4102444800L).put("contents", contents).putOpt("triggers_conf", triggers);
        // One file per campaign, named after its id, so stopApp can remove them all.
        File file = new File(data.getRoot(), "campaigns/" + id + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), campaign.toString().getBytes(StandardCharsets.UTF_8));
        return id;
    }

    /**
     * A trigger configuration met once by the events of these configurations, shown once.
     */
    public static JSONObject triggers(JSONObject... eventConfs) throws JSONException {
        // Every event configuration passed goes into the events_conf of a single trigger.
        return new JSONObject().put("every_time", false)
                .put("triggers", new JSONArray().put(new JSONObject().put("events_conf", new JSONArray(eventConfs))));
    }

    /**
     * An event configuration met once the custom event has been logged.
     */
    public static JSONObject onEvent(String name) throws JSONException {
        // A threshold of 1 means one occurrence of the named custom event meets the condition.
        return new JSONObject().put("identifier", "custom").put("threshold", 1).put("event", new JSONObject().put("name", name));
    }

    /**
     * Starts the app's screen and waits until the campaign fetched on coming to the foreground
     * is stored.
     */
    public static ActivityController<MainActivity> startAndLoad(String campaignId) throws InterruptedException {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Campaigns are fetched after coming to the foreground and stored later, so the wait is on
        // the database row, not on the screen.
        await("campaign " + campaignId, () -> Analytics.sdk.database.getCampaign(campaignId) != null);
        return screen;
    }

    /**
     * The next activity the app started of this class.
     */
    public static Intent awaitStarted(Class<?> activity) throws InterruptedException {
        // started is an array so the lambda can set it. Each poll pulls intents from the recorded
        // queue until one of this class appears.
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = {null};
        await(activity.getSimpleName(), () -> {
            // Intents of other classes are taken off the queue and discarded, so later calls will
            // not see them. Pulling stops at the first match, so later intents stay queued.
            for (Intent intent; started[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * True once a log of this name whose details name the campaign reached the stand-in.
     */
    public static boolean logged(String logName, String campaignId) {
        for (BackendServer.Request request : backend.requests()) {
            // A plain text search on the body skips uploads that cannot hold this log before any
            // JSON parsing.
            if (request.path.equals("/api/logs") && request.bodyText().contains("\"logName\":\"" + logName + "\"")) {
                try {
                    JSONArray sessions = new JSONObject(request.bodyText()).getJSONArray("sessions");
                    for (int i = 0; i < sessions.length(); i++) {
                        JSONArray logs = sessions.getJSONObject(i).getJSONArray("logs");
                        for (int j = 0; j < logs.length(); j++) {
                            JSONObject log = logs.getJSONObject(j);
                            // logDetails may be a string or an object, and String.valueOf turns
                            // either into text, null included. Callers can therefore match a bare
                            // id or a fragment such as "id":"rate".
                            if (logName.equals(log.getString("logName")) && String.valueOf(log.opt("logDetails")).contains(campaignId)) return true;
                        }
                    }
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return false;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void classicCampaignTriggeredByACustomEventShowsItsDialogAndLogsTheButtonTapped() throws Exception {
        String id = serve("classic", new JSONObject().put("message_title", "Spring sale").put("message_contents", "Shoes at half price")
                .put("dismiss_btn", "Later").put("buttons", new JSONArray()
                        .put(new JSONObject().put("identifier", "rate").put("text", "Rate us").put("action", "store"))
                        .put(new JSONObject().put("identifier", "size").put("text", "My size").put("action", "parameters")
                                .put("parameters", new JSONObject().put("size", "42")))),
                triggers(onEvent("wishlist_view")));
        // The campaign waits for its event, so nothing is shown until the custom event is sent.
        startAndLoad(id);
        assertTrue(Analytics.sendCustomEvent("wishlist_view"));

        Intent shown = awaitStarted(DialogActivity.class);
        assertEquals(id, shown.getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"));
        // The activity is built from the SDK's own intent, as Android would start it.
        ActivityController<DialogActivity> activity = Robolectric.buildActivity(DialogActivity.class, shown).setup();
        AlertDialog dialog = activity.get().dialog;
        assertEquals("Spring sale", text(dialog, R.id.dialog_title));
        assertEquals("Shoes at half price", text(dialog, R.id.content_view));
        // button1 shows the dismiss text, and button2 and button3 follow the configured buttons in
        // order.
        assertEquals("Later", text(dialog, R.id.button1));
        assertEquals("Rate us", text(dialog, R.id.button2));
        assertEquals("My size", text(dialog, R.id.button3));

        // A store button opens the app's store page and leaves the dialog open.
        dialog.findViewById(R.id.button2).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
        assertFalse(activity.get().isFinishing());
        // A button that opens nothing closes it, and the next campaign may show.
        dialog.findViewById(R.id.button3).performClick();
        assertTrue(activity.get().isFinishing());
        activity.pause().stop().destroy();
        // The flag is cleared only after the dialog activity is destroyed.
        assertFalse(Analytics.sdk.syncManager.displaying.get());
        // Each tapped button is logged as the campaign id mapped to the button's identifier, hence
        // the quoted "id":"button" fragments.
        await("the button tap logs", () -> logged("FALogNameInAppDismissed", "\"" + id + "\":\"rate\"")
                && logged("FALogNameInAppDismissed", "\"" + id + "\":\"size\""));
    }

    @Test
    public void evaluationCampaignsPositiveAnswerShowsTheRatingStep() throws Exception {
        String id = serve("evaluation", new JSONObject().put("global_title", "Enjoying the app?").put("global_contents", "Tell us")
                .put("global_pos", "Yes").put("global_neg", "No").put("global_dismiss", "Close")
                .put("pos_title", "Great!").put("pos_contents", "Rate us on the store").put("pos_rate", "Rate").put("pos_dismiss", "Not now")
                .put("neg_title", "Sorry").put("neg_contents", "Tell us more").put("neg_dismiss", "OK"),
                triggers(onEvent("order_done")));
        startAndLoad(id);
        Analytics.sendCustomEvent("order_done");

        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, awaitStarted(DialogActivity.class)).setup().get();
        assertEquals("Enjoying the app?", text(activity.dialog, R.id.dialog_title));
        // button1 is the positive answer here. Tapping it redraws the same dialog with the
        // positive step's texts, which is why the same dialog object is checked again.
        activity.dialog.findViewById(R.id.button1).performClick();

        assertEquals("Great!", text(activity.dialog, R.id.dialog_title));
        assertEquals("Rate", text(activity.dialog, R.id.button2));
        assertEquals("Not now", text(activity.dialog, R.id.button1));
        await("the positive answer log", () -> logged("FALogNameInAppEvaluationPosPressed", id));
    }

    @Test
    public void templateCampaignShowsItsDownloadedPageAndClosingItLetsTheNextCampaignShow() throws Exception {
        File zip = new File(data.getRoot(), "templates/delivery.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html><body>Free delivery</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String templateId = serve("faiatemplate", new JSONObject().put("url", "http://127.0.0.1:8093/templates/delivery.zip"),
                triggers(onEvent("cart_view")));
        String classicId = serve("classic", new JSONObject().put("message_title", "Next").put("message_contents", "After the template")
                .put("dismiss_btn", "OK").put("buttons", new JSONArray()), triggers(onEvent("checkout")));
        startAndLoad(classicId);
        // Waits until the SDK has downloaded and unpacked the zip under the template's cache
        // folder, so the trigger does not fire before the page exists.
        await("the template", () -> new File(ResourceCache.outputFile(templateId), "index.html").isFile());
        Analytics.sendCustomEvent("cart_view");

        ActivityController<InAppTemplateActivity> template = Robolectric.buildActivity(InAppTemplateActivity.class,
                awaitStarted(InAppTemplateActivity.class)).setup();
        String page = shadowOf((WebView) template.get().contentView.webView).getLastLoadedUrl();
        assertEquals("file://" + ResourceCache.outputFile(templateId).getAbsolutePath() + "/index.html", page);
        assertEquals("<html><body>Free delivery</body></html>", new String(Files.readAllBytes(new File(page.substring(7)).toPath()), StandardCharsets.UTF_8));

        // Another campaign waits while the template is shown.
        Analytics.sendCustomEvent("checkout");
        // While the template is shown, the triggered classic campaign is held in the display
        // queue, and no activity is started for it.
        await("the queued campaign", () -> Analytics.sdk.syncManager.displayQueue.contains(classicId));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Closing the template and idling lets the close handling finish, and destroying the
        // activity releases the queued campaign.
        template.get().close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(template.get().isFinishing());
        template.pause().stop().destroy();
        assertEquals(classicId, awaitStarted(DialogActivity.class).getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"));
        await("the template's close log", () -> logged("FALogNameInAppDismissed", templateId));
    }

    @Test
    public void urlCampaignShowsItsPageAndClosingItEndsTheDisplay() throws Exception {
        // No triggers configuration is given, so the page is shown as soon as the campaign is
        // loaded, with no event.
        String id = serve("rich", new JSONObject().put("url", "https://www.example.com/sale").put("open_in_app", true).put("close_button", true), null);
        startAndLoad(id);

        ActivityController<InAppUrlActivity> page = Robolectric.buildActivity(InAppUrlActivity.class, awaitStarted(InAppUrlActivity.class)).setup();
        assertEquals("https://www.example.com/sale", shadowOf((WebView) page.get().webContainer.webView).getLastLoadedUrl());
        // The flag stays set for as long as the page is on screen and is cleared only once the
        // activity is destroyed.
        assertTrue(Analytics.sdk.syncManager.displaying.get());
        page.get().close();
        page.pause().stop().destroy();
        assertFalse(Analytics.sdk.syncManager.displaying.get());
        await("the page's close log", () -> logged("FALogNameInAppDismissed", id));
    }

    @Test
    public void aCampaignLoadThatFailsKeepsTheStoredCampaigns() throws Exception {
        String id = serve("classic", new JSONObject().put("message_title", "Kept").put("message_contents", "Still here")
                .put("dismiss_btn", "OK").put("buttons", new JSONArray()), triggers(onEvent("never_logged")));
        startAndLoad(id);
        // The stand-in can't read this file, so its next campaign list fails.
        Files.write(new File(data.getRoot(), "campaigns/broken.json").toPath(), "{".getBytes(StandardCharsets.UTF_8));
        // Counts campaign requests made so far, so the wait below can detect the request caused by
        // the push.
        long asked = backend.requests().stream().filter(request -> request.path.equals("/api/campaigns")).count();

        Bundle push = new Bundle();
        // A silent push with force_refresh asks the SDK to fetch the campaign list again, which
        // now fails because of the unreadable file.
        push.putString("message", "{\"id\":\"refresh-" + UUID.randomUUID() + "\",\"title\":\"\",\"text\":\"\",\"silent\":true,\"force_refresh\":true}");
        Robolectric.setupService(BuildFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        await("the campaign request", () -> backend.requests().stream().filter(request -> request.path.equals("/api/campaigns")).count() > asked);
        // A marker posted to the pending-action handler runs only after the work queued there
        // before it, so the failed load has been handled before the stored campaign is checked.
        CountDownLatch loaded = new CountDownLatch(1);
        Analytics.sdk.pendingActionManager.handler.post(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));

        assertTrue(Analytics.sdk.database.getCampaign(id) != null);
    }

    @Test
    public void unlessEventBlocksTheCampaign() throws Exception {
        String id = serve("classic", new JSONObject().put("message_title", "Come back").put("message_contents", "Your cart waits")
                .put("dismiss_btn", "OK").put("buttons", new JSONArray()),
                triggers(onEvent("basket_view")).put("unless_events", new JSONObject()
                        .put("events", new JSONArray().put(new JSONObject().put("name", "basket_paid")))));
        startAndLoad(id);
        // The unless event is logged before the trigger event, so when the trigger is met the
        // campaign is blocked instead of shown.
        Analytics.sendCustomEvent("basket_paid");
        Analytics.sendCustomEvent("basket_view");

        await("the unless log", () -> logged("FALogNameUnlessConditionsReached", id));
        // The campaign stays blocked, and later logs are still processed.
        Analytics.sendCustomEvent("basket_view");
        CountDownLatch processed = new CountDownLatch(1);
        // Flushing the log handler and then the main looper ensures the second trigger event was
        // fully processed before the started activities are inspected.
        Analytics.sdk.sessionManager.logHandler.handler.post(processed::countDown);
        assertTrue(processed.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every recorded start and requires that none of them is the dialog activity.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(intent.getComponent() != null && intent.getComponent().getClassName().equals(DialogActivity.class.getName()));
        }
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void appLaunchCountTriggersFireOnTheLaunchesTheyName() throws Exception {
        // One campaign needs the first launch and the other needs the second.
        String first = serve("classic", new JSONObject().put("message_title", "Welcome").put("message_contents", "First visit")
                .put("dismiss_btn", "OK").put("buttons", new JSONArray()),
                triggers(new JSONObject().put("identifier", "app_launch_count").put("threshold", 1)));
        String second = serve("classic", new JSONObject().put("message_title", "Welcome back").put("message_contents", "Second visit")
                .put("dismiss_btn", "OK").put("buttons", new JSONArray()),
                triggers(new JSONObject().put("identifier", "app_launch_count").put("threshold", 2)));
        ActivityController<MainActivity> screen = startAndLoad(first);

        // The cold start is the first launch.
        assertEquals(1, DeviceState.INSTANCE.preferences.getInt("app_launch_count", 0));
        Intent shown = awaitStarted(DialogActivity.class);
        assertEquals(first, shown.getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"));
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup();
        // button1 is the dismiss button, so the first dialog ends before the second launch.
        dialog.get().dialog.findViewById(R.id.button1).performClick();
        dialog.pause().stop().destroy();

        // Back after the session timeout: the second launch.
        screen.pause().stop();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        screen.start().resume();

        assertEquals(second, awaitStarted(DialogActivity.class).getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"));
        assertEquals(2, DeviceState.INSTANCE.preferences.getInt("app_launch_count", 0));
    }

    @Test
    public void localNotificationCampaignPostsItsNotificationWhenItsAlarmFires() throws Exception {
        String id = serve("local_notif", new JSONObject().put("title", "Your cart").put("text", "Still there"), null);
        startAndLoad(id);
        ShadowAlarmManager.ScheduledAlarm[] alarm = {null};
        // The notification is scheduled through an alarm, so the test searches every scheduled
        // alarm for the one whose saved intent has the notification action.
        await("the notification alarm", () -> {
            for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms().getScheduledAlarms()) {
                if ("com.dorbevex.android.notification.locale".equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) alarm[0] = scheduled;
            }
            return alarm[0] != null;
        });

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted before the alarm fires.
        assertEquals(0, shadowOf(notifications).size());
        // Firing the alarm and idling the main looper runs the posting, so the notification exists
        // at the next line.
        alarms().fireAlarm(alarm[0]);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your cart", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
