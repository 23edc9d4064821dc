package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.sync.PendingActionManager;
import backend.BackendServer;
import com.mivario.hudsonbay.MainActivity;
import context.GlobalContext;
import dorbevex.core.DeviceState;
import sdk.Analytics;

/**
 * The marketing SDK's sessions and logs, from the app's start, through the backend stand-in.
 * Session ids are unique per answer, so the logs of this test's app are told apart from those
 * of the apps of earlier tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        // No data folder is passed here, unlike the campaign test, which serves campaign files
        // from one.
        backend = BackendServer.start(8093, null);
        // Reset before the first test as well as after each one, so every test begins with the
        // flag false.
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

    /**
     * Checks the condition, then advances the main looper by 100 ms of virtual time and sleeps 20
     * ms of real time so background threads also progress. The 20000 ms deadline is wall-clock
     * time, so a loop that never succeeds fails after about 20 seconds, with the message naming
     * what was awaited.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Returns null both when the row is missing and when its id column is still empty, and callers
     * treat the two the same way.
     */
    private static String sessionIdOf(Session session) {
        try (Cursor cursor = Analytics.sdk.database.getDatabase().query("sessions", new String[]{"session_id"},
                "session_local_id=?", new String[]{String.valueOf(session.sessionLocalId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The backend's id of this session, once the backend has answered it.
     */
    private static String awaitSessionId(Session session) throws InterruptedException {
        // The lambda can only report whether the id exists, so the id is read again after the wait
        // succeeds.
        await("the session id", () -> sessionIdOf(session) != null);
        return sessionIdOf(session);
    }

    /**
     * The logs of this session that reached the backend, in order.
     */
    private static List<JSONObject> logs(String sessionId) {
        // Concatenates the logs of every recorded upload in request order, so a session whose logs
        // went up in several requests reads as one list. JSON errors become assertion errors
        // because this runs inside polling lambdas, which cannot throw checked exceptions.
        List<JSONObject> logs = new ArrayList<>();
        try {
            for (BackendServer.Request request : backend.requests()) {
                if (!request.path.equals("/api/logs")) continue;
                JSONArray sessions = new JSONObject(request.bodyText()).getJSONArray("sessions");
                for (int i = 0; i < sessions.length(); i++) {
                    if (sessionId.equals(sessions.getJSONObject(i).getString("sessionId"))) {
                        JSONArray sent = sessions.getJSONObject(i).getJSONArray("logs");
                        for (int j = 0; j < sent.length(); j++) logs.add(sent.getJSONObject(j));
                    }
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return logs;
    }

    private static List<String> logNames(String sessionId) {
        List<String> names = new ArrayList<>();
        // optString gives an empty string for a log without a name, so such a log never matches a
        // real name.
        for (JSONObject log : logs(sessionId)) names.add(log.optString("logName"));
        return names;
    }

    private static void awaitLog(String sessionId, String name) throws InterruptedException {
        // Every poll parses all recorded requests again, so a log that arrives in a later upload
        // is still found.
        await(name + " of session " + sessionId, () -> logNames(sessionId).contains(name));
    }

    /**
     * The session that the app's screen opens on coming to the foreground.
     */
    private static Session startScreen() {
        // setup() runs the activity through create, start and resume, so the foreground callbacks
        // have fired before currentSession is read. The session may not have its backend id yet.
        Robolectric.buildActivity(MainActivity.class).setup();
        return Analytics.sdk.sessionManager.currentSession;
    }

    @Test
    public void startAsksForTheDeploymentThenASessionIdThenSendsTheStartSessionLog() throws Exception {
        // The SDK's start opens no session: the first foreground counts a launch, then its log
        // starts one.
        assertNull(Analytics.sdk.sessionManager.currentSession);
        // The launch counter is read only after the id arrives, so the foreground handling has
        // certainly run by then.
        String sessionId = awaitSessionId(startScreen());
        assertEquals(1, DeviceState.INSTANCE.preferences.getInt("app_launch_count", 0));
        awaitLog(sessionId, "FALogNameStartSession");

        // The id's prefix is the position of the request it answered.
        List<BackendServer.Request> requests = backend.requests();
        // Parses the number before the first dash. For example, an id "3-..." gives 3, and the
        // request at index 3 must be the /api/sessionId call it answered.
        int asked = Integer.parseInt(sessionId.substring(0, sessionId.indexOf('-')));
        assertEquals("/api/sessionId", requests.get(asked).path);
        JSONObject sessionData = new JSONObject(requests.get(asked).bodyText()).getJSONObject("sessionData");
        assertEquals(Analytics.getDeviceId(), sessionData.getString("deviceId"));
        // 120 matches the alarm of at least 119000 ms that the background test expects after the
        // screen stops.
        assertEquals(120, sessionData.getInt("sessionTimeout"));
        boolean deployment = false;
        // Only requests before the session-id request are searched, so the test fails unless the
        // deployment call came first.
        for (BackendServer.Request request : requests.subList(0, asked)) {
            deployment |= request.path.equals("/api/deployment") && request.bodyText().contains("\"FAID\":\"local\"");
        }
        assertTrue(deployment);
        // The start log must be the session's first log overall, not just one of its logs.
        JSONObject start = logs(sessionId).get(0);
        assertEquals("FALogNameStartSession", start.getString("logName"));
        assertEquals(0, start.getInt("logType"));
    }

    @Test
    public void aSessionReadTwiceFromTheDatabaseIsEqualAndANewOneIsNot() throws Exception {
        startScreen();
        // The session row is written asynchronously, so the list may be empty right after the
        // screen starts.
        await("the stored session", () -> !Analytics.sdk.database.getSessions().isEmpty());
        Session first = Analytics.sdk.database.getSessions().get(0);
        Session again = Analytics.sdk.database.getSessions().get(0);

        // Two separate reads give distinct objects, so this checks equality by content rather than
        // by identity.
        assertEquals(first, again);
        assertEquals(first.hashCode(), again.hashCode());
        assertNotEquals(new Session(30), first);
    }

    @Test
    public void aPendingPassDroppedByTheStartDelayCanBeScheduledAgain() throws Exception {
        awaitSessionId(startScreen());
        PendingActionManager pending = Analytics.sdk.pendingActionManager;
        // A pass runs now, so none stays queued; each next one may run at once.
        pending.triggerExecutePending();
        awaitWorker(pending);
        // A large delay is stored and the last-execution time is zeroed, so only the delay can
        // hold back the scheduled pass.
        DeviceState.INSTANCE.preferences.edit().putLong("com.followanalytics.android.delay", 3600000L).commit();
        pending.preferences.edit().putLong("com.dorbevex.prefs.PREFS_LAST_PENDING_EXECUTION_TIME", 0L).commit();
        pending.scheduleExecutePending();
        awaitWorker(pending);

        // With the delay removed, a new schedule must run. The proof is that the recorded
        // execution time is not earlier than the moment taken just before scheduling.
        DeviceState.INSTANCE.preferences.edit().remove("com.followanalytics.android.delay").commit();
        long scheduled = System.currentTimeMillis();
        pending.scheduleExecutePending();
        awaitWorker(pending);
        assertTrue(pending.preferences.getLong("com.dorbevex.prefs.PREFS_LAST_PENDING_EXECUTION_TIME", 0L) >= scheduled);
    }

    /**
     * The handler runs messages in order, so once this marker runs, everything posted before it
     * has also run. The wait fails after ten seconds.
     */
    private static void awaitWorker(PendingActionManager pending) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        pending.handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void customEventReachesTheLogsAndAnEmptyNameIsRefused() throws Exception {
        String sessionId = awaitSessionId(startScreen());
        assertTrue(Analytics.sendCustomEvent("wishlist_view"));
        // A whitespace-only name is refused.
        assertFalse(Analytics.sendCustomEvent(" "));

        awaitLog(sessionId, "wishlist_view");
        JSONObject event = logs(sessionId).get(logNames(sessionId).indexOf("wishlist_view"));
        assertEquals(2, event.getInt("logType"));
        // Counts blank names in the logs table, so the refused event must not have been stored
        // either.
        try (Cursor cursor = Analytics.sdk.database.getDatabase().rawQuery("SELECT COUNT(*) FROM logs WHERE trim(log_name) = ''", null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(0));
        }
    }

    @Test
    public void replacingTheUserIdEndsTheSessionAndStartsOneUnderTheNewId() throws Exception {
        SessionManager sessions = Analytics.sdk.sessionManager;
        Session first = startScreen();
        String firstId = awaitSessionId(first);

        // A first id only tags the running session.
        Analytics.setUserId("alice");
        assertSame(first, sessions.currentSession);
        Analytics.setUserId("bob");
        // Replacing an existing user id creates the new session asynchronously, so the test waits
        // for a current session that is not the first one.
        await("the next session", () -> sessions.currentSession != null && sessions.currentSession != first);
        String secondId = awaitSessionId(sessions.currentSession);

        awaitLog(firstId, "FALogNameEndSession");
        awaitLog(secondId, "FALogNameStartSession");
        assertNotEquals(firstId, secondId);
        // The end log of the old session still carries the previous user id, while the new
        // session's first log carries the new one.
        assertEquals("alice", logs(firstId).get(logNames(firstId).indexOf("FALogNameEndSession")).getString("logUserId"));
        assertEquals("bob", logs(secondId).get(0).getString("logUserId"));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void returningWithinTheTimeoutKeepsTheSession() throws Exception {
        // The controller is kept so the test can later move the same screen to the background and
        // back.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Session session = Analytics.sdk.sessionManager.currentSession;

        // Going to the background schedules the timeout alarm, and coming back before it fires
        // cancels it and keeps the same session object.
        screen.pause().stop();
        assertNotNull(alarms().peekNextScheduledAlarm());
        screen.start().resume();
        assertNull(alarms().peekNextScheduledAlarm());
        assertSame(session, Analytics.sdk.sessionManager.currentSession);
    }

    @Test
    public void backgroundPastTheTimeoutEndsTheSession() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        SessionManager sessions = Analytics.sdk.sessionManager;
        Session session = sessions.currentSession;
        String sessionId = awaitSessionId(session);

        screen.pause().stop();
        ShadowAlarmManager.ScheduledAlarm timeout = alarms().peekNextScheduledAlarm();
        // Allows a second of slack between scheduling and this check for the 120 timeout sent to
        // the backend.
        assertTrue(timeout.getTriggerAtMs() >= System.currentTimeMillis() + 119000);
        // The alarm is fired by hand instead of waiting, and idling the looper runs the work it
        // posts, so the session has ended by the next assertion.
        alarms().fireAlarm(timeout);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(sessions.currentSession);
        awaitLog(sessionId, "FALogNameEndSession");
        List<String> names = logNames(sessionId);
        assertTrue(names.contains("FALogNameEnterBackground"));
        // The end log must be the session's last log, after the background log.
        assertEquals("FALogNameEndSession", names.get(names.size() - 1));
    }

    /**
     * The id of the session whose start was logged under this user id, once its logs are sent.
     */
    private static String sessionStartedBy(String userId) {
        // Only the first log of each uploaded session entry is examined, and the first match in
        // request order wins. The result is null until a start log with that user id has been
        // uploaded.
        try {
            for (BackendServer.Request request : backend.requests()) {
                if (!request.path.equals("/api/logs")) continue;
                JSONArray sessions = new JSONObject(request.bodyText()).getJSONArray("sessions");
                for (int i = 0; i < sessions.length(); i++) {
                    JSONObject start = sessions.getJSONObject(i).getJSONArray("logs").getJSONObject(0);
                    if (start.getString("logName").equals("FALogNameStartSession") && userId.equals(start.optString("logUserId"))) {
                        return sessions.getJSONObject(i).getString("sessionId");
                    }
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void nothingIsSentWithoutNetworkAndThePendingLogsGoUpWhenItReturns() throws Exception {
        SessionManager sessions = Analytics.sdk.sessionManager;
        Session first = startScreen();
        String firstId = awaitSessionId(first);
        // The first id only tags the running session, so this session stays the first one.
        Analytics.setUserId("dana");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // The active network is captured while still online so the loss and return callbacks
        // receive the same object.
        Network network = manager.getActiveNetwork();

        connectivity.setDefaultNetworkActive(false);
        // Each registered callback is called directly so the SDK learns of the loss.
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) callback.onLost(network);
        assertTrue(Analytics.sendCustomEvent("offline_event"));
        // A session opened and closed offline, before the backend could give it an id.
        Analytics.setUserId("erin");
        await("the offline session", () -> sessions.currentSession != null && sessions.currentSession != first);
        Analytics.setUserId("fay");
        // A fixed wait of 100 rounds, about 10 seconds of looper time, because the checks below
        // prove something did not happen and so cannot poll for it.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(logNames(firstId).contains("offline_event"));
        assertNull(sessionStartedBy("erin"));

        connectivity.setDefaultNetworkActive(true);
        // Restoring the network and notifying the callbacks should release the queued logs of both
        // the first session and the offline one.
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) callback.onAvailable(network);
        awaitLog(firstId, "offline_event");
        awaitLog(firstId, "FALogNameEndSession");
        await("the offline session's logs", () -> sessionStartedBy("erin") != null);
        // The offline session's id is known only from its uploaded start log, so it is looked up
        // by user id rather than read from the database.
        awaitLog(sessionStartedBy("erin"), "FALogNameEndSession");
    }
}
