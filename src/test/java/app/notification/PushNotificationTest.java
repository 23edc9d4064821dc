/*
 * Checks the push flows started through the app's messaging service and boot receiver, against a
 * local backend server started once for the class. deliver() wraps a JSON payload in a
 * RemoteMessage and hands it to the service, and shown() reads what the notification manager
 * posted. logged() and await() look for the resulting uploads among the backend's recorded
 * requests while the main looper advances. The tests fire a notification's pending intents to tap
 * or dismiss it, replay a reboot broadcast, migrate the push message table and register a new
 * token. The after-test reset clears the global context and device flag so each test starts the
 * app afresh.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.google.firebase.messaging.RemoteMessage;
import com.mivario.hudsonbay.BuildFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import agent.storage.AgentDatabaseHelper;
import backend.BackendServer;
import context.GlobalContext;
import dorbevex.core.DeviceState;
import sdk.Analytics;

/**
 * Push jobs from the app's start: a push delivered by the messaging service, its notification
 * tapped or dismissed, and a new token, through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        // Cleared before the first test so the app configures its device state when it starts.
        backend = BackendServer.start(8093, null);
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
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Fails the test after 20 seconds of real time. Until then, each round runs 100 ms of
        // main-looper time and sleeps 20 ms so background work can post its results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Creates a fresh service for every payload, which is carried under the message key.
     */
    private static void deliver(String payload) {
        Bundle data = new Bundle();
        data.putString("message", payload);
        Robolectric.setupService(BuildFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> shown() {
        // Robolectric's notification manager reports every posted notification that has not been
        // cancelled.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Whether a log of this name and detail, in a session of this device, reached the backend.
     */
    private static boolean logged(String name, String detail) {
        // A malformed body fails the test instead of being skipped.
        try {
            for (BackendServer.Request request : backend.requests()) {
                if (!request.path.equals("/api/logs")) continue;
                JSONObject body = new JSONObject(request.bodyText());
                // Requests from other devices are skipped.
                if (!body.getString("deviceId").equals(Analytics.getDeviceId())) continue;
                JSONArray sessions = body.getJSONArray("sessions");
                for (int i = 0; i < sessions.length(); i++) {
                    JSONArray logs = sessions.getJSONObject(i).getJSONArray("logs");
                    for (int j = 0; j < logs.length(); j++) {
                        JSONObject log = logs.getJSONObject(j);
                        // optString makes a log without details compare as an empty string.
                        if (name.equals(log.getString("logName")) && detail.equals(log.optString("logDetails"))) return true;
                    }
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return false;
    }

    @Test
    public void tappingTheNotificationLogsTheOpenAndOpensItsDeepLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The data object is expected to come back as extras on the opened intent.
        deliver("{\"id\":\"tap-1\",\"title\":\"Sale\",\"text\":\"Half price\",\"deeplink_url\":\"https://www.example.com/sale\",\"data\":{\"ref\":\"push\"}}");
        Notification notification = shown().get(0);

        // Firing the content intent stands in for the user's tap, and idling the main looper lets
        // its handling run.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/sale", opened.getDataString());
        assertEquals("push", opened.getStringExtra("ref"));
        // The tapped notification is removed.
        assertTrue(shown().isEmpty());
        // The open log is sent asynchronously, so it is awaited instead of checked at once.
        await("the open log", () -> logged("FALogNameApplicationOpenedFromPushMessage", "tap-1"));
    }

    @Test
    public void dismissingTheNotificationMarksItsMessageDismissed() throws Exception {
        deliver("{\"id\":\"dismiss-1\",\"title\":\"Sale\",\"text\":\"Half price\"}");
        Notification notification = shown().get(0);
        // The inbox holds the message as not dismissed until the delete intent fires.
        assertFalse(Analytics.sdk.inbox.findNotification("dismiss-1").isDismissed());

        // Firing the delete intent stands in for the user swiping the notification away.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Analytics.sdk.inbox.findNotification("dismiss-1").isDismissed());
    }

    @Test
    public void silentPushPostsNothing() {
        deliver("{\"id\":\"silent-1\",\"title\":\"Sale\",\"text\":\"Half price\",\"silent\":true}");
        // A silent push reaches the service but posts nothing.
        assertTrue(shown().isEmpty());
    }

    @Test
    public void aRebootShowsAgainOnlyThePushesNeitherOpenedNorSilent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deliver("{\"id\":\"boot-opened\",\"title\":\"Opened\",\"text\":\"Seen\"}");
        // Tapping the first push marks it opened, which keeps it out of the replay.
        shown().get(0).contentIntent.send();
        deliver("{\"id\":\"boot-silent\",\"title\":\"Silent\",\"text\":\"Hidden\",\"silent\":true}");
        deliver("{\"id\":\"boot-left\",\"title\":\"Left\",\"text\":\"Unseen\"}");
        // Lets the tap handling finish before the reboot.
        shadowOf(Looper.getMainLooper()).idle();
        // The reboot clears the posted notifications.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // The boot broadcast is sent straight to the receiver class; only boot-left should be
        // posted again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, FaSdkReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shown().size());
        assertEquals("Left", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void anUpgradeFromVersion14MarksTheSilencedPushesSilentUnderTheirCampaignId() throws Exception {
        // An in-memory database, migrated to schema 14 first so rows can be written in that
        // version's shape.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        AgentDatabaseHelper helper = new AgentDatabaseHelper(RuntimeEnvironment.getApplication());
        helper.migrate(db, 0, 14);
        // The first row carries the silence parameter set to 1; the second row has no params.
        db.execSQL("INSERT INTO fa_push_message(id, data) VALUES (?, ?)", new Object[]{"inbox-1",
                "{\"inbox_id\":\"inbox-1\",\"inbox_campaignId\":\"campaign-1\",\"inbox_params\":{\"fa_silence\":\"1\"}}"});
        db.execSQL("INSERT INTO fa_push_message(id, data) VALUES (?, ?)", new Object[]{"inbox-2",
                "{\"inbox_id\":\"inbox-2\",\"inbox_campaignId\":\"campaign-2\"}"});

        // Runs the later steps, up to 19, over the rows written at schema 14.
        helper.migrate(db, 14, 19);

        // After the migration the id column holds the campaign ids, so ordering by id reads
        // campaign-1 before campaign-2.
        try (Cursor rows = db.rawQuery("SELECT id, data FROM fa_push_message ORDER BY id", null)) {
            assertTrue(rows.moveToNext());
            assertEquals("campaign-1", rows.getString(0));
            // The silenced row gains is_silent_push set to true; the other row gains no such key.
            assertTrue(new JSONObject(rows.getString(1)).optBoolean("is_silent_push"));
            assertTrue(rows.moveToNext());
            assertEquals("campaign-2", rows.getString(0));
            assertFalse(new JSONObject(rows.getString(1)).has("is_silent_push"));
        }
    }

    @Test
    public void newTokenReachesTheBackend() throws Exception {
        // The nano-time suffix keeps the token distinct from any token an earlier test sent to the
        // same backend.
        String token = "token-" + System.nanoTime();
        Robolectric.setupService(BuildFirebaseMessagingService.class).onNewToken(token);

        await("the token registration", () -> {
            for (BackendServer.Request request : backend.requests()) {
                // The first request carrying this token decides the result, and it must also carry
                // this device's id.
                if (request.path.equals("/api/pushToken") && request.bodyText().contains("\"deviceToken\":\"" + token + "\"")) {
                    return request.bodyText().contains("\"deviceId\":\"" + Analytics.getDeviceId() + "\"");
                }
            }
            return false;
        });
    }
}
