/*
 * Starts a BackendServer on port 8093 with a data folder holding a heapdump file, then drives the
 * marketing SDK the app starts (Analytics.sdk) through crashes and restarts. The tests inspect the
 * SDK's SQLite tables and the requests the backend received. await polls a condition while
 * advancing the main looper, and crashOnAThread throws an uncaught error on a new thread.
 * nextStart quits the SDK's handler loopers and runs startSdk again on the same data, while
 * setNetwork flips the default network and notifies every registered callback, keeping logs local
 * until a later start.
 */
package crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.mivario.hudsonbay.MainActivity;
import com.mivario.hudsonbay.MainApplication;
import context.GlobalContext;
import dorbevex.core.DeviceState;
import sdk.Analytics;

/**
 * Crash reports and heap dumps of the marketing SDK, from the app's start, through the backend
 * stand-in, whose data folder asks for heap dumps.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /**
     * The server is shared by the whole class, so the lookups below filter requests() by path and
     * by session or device id.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        File data = Files.createTempDirectory("backend").toFile();
        assertTrue(new File(data, "heapdump").createNewFile());
        backend = BackendServer.start(8093, data);
        // The DeviceState configuration is cleared before the first test, as after each one, so
        // every test's app start begins unconfigured.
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
        // Waiting gives up after 30 s of wall time. Each pass advances the main looper by 100 ms
        // and sleeps 20 ms, so SDK threads and posted tasks can progress, and the assertion
        // message names what was awaited.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void crashOnAThread(Throwable crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // Only an Error or a RuntimeException can be thrown from the lambda without declaring
            // it, so callers must pass one of those.
            if (crash instanceof Error) throw (Error) crash;
            throw (RuntimeException) crash;
        });
        thread.start();
        // join waits until the thread has died, including the uncaught-exception handling that
        // runs on it, so the crash is fully processed before the test continues.
        thread.join();
    }

    /**
     * The process ends with the crash, and its SDK threads with it; the next start runs the app's
     * SDK start again on the same data.
     */
    private static void nextStart() {
        // Quitting both loopers stops the old SDK instance's threads, so only the restarted
        // instance works on the database and the backend; quitSafely still runs the messages that
        // are already due.
        Analytics.sdk.pendingActionManager.handler.getLooper().quitSafely();
        Analytics.sdk.sessionManager.logHandler.handler.getLooper().quitSafely();
        ((MainApplication) RuntimeEnvironment.getApplication()).startSdk();
    }

    private static ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static void setNetwork(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is read before it is toggled, so onLost and onAvailable receive the
        // same Network object.
        Network network = manager.getActiveNetwork();
        connectivity().setDefaultNetworkActive(up);
        for (ConnectivityManager.NetworkCallback callback : connectivity().getNetworkCallbacks()) {
            if (up) callback.onAvailable(network); else callback.onLost(network);
        }
    }

    private static String sessionId(long localId) {
        // Maps a sessionLocalId to its session_id column; the result is null when no row exists
        // yet or the column is still null.
        try (Cursor cursor = Analytics.sdk.database.getDatabase().query("sessions", new String[]{"session_id"},
                "session_local_id=?", new String[]{String.valueOf(localId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The logs of this session that reached the backend.
     */
    private static List<JSONObject> sentLogs(String sessionId) {
        List<JSONObject> sent = new ArrayList<>();
        try {
            for (BackendServer.Request request : backend.requests()) {
                if (!request.path.equals("/api/logs")) continue;
                // Each /api/logs body is a JSON object with a sessions array; a body that does not
                // parse fails the test through the AssertionError below.
                JSONArray sessions = new JSONObject(request.bodyText()).getJSONArray("sessions");
                for (int i = 0; i < sessions.length(); i++) {
                    if (!sessionId.equals(sessions.getJSONObject(i).getString("sessionId"))) continue;
                    JSONArray logs = sessions.getJSONObject(i).getJSONArray("logs");
                    for (int j = 0; j < logs.length(); j++) sent.add(logs.getJSONObject(j));
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return sent;
    }

    private static JSONObject sentLog(String sessionId, String name) {
        for (JSONObject log : sentLogs(sessionId)) {
            // optString gives "" when logName is missing, so such logs never match; the first log
            // with the name is returned.
            if (log.optString("logName").equals(name)) return log;
        }
        return null;
    }

    @Test
    public void aCrashOnAThreadIsLoggedEndsTheSessionAndTheNextStartUploadsIt() throws Exception {
        // The SDK already has a current session after the application starts, before any activity
        // is built.
        long localId = Analytics.sdk.sessionManager.getCurrentSession().sessionLocalId;
        // The session id appears later than the local id, so the test waits for it before going
        // offline.
        await("the session id", () -> sessionId(localId) != null);
        String sessionId = sessionId(localId);
        // Offline, so that only the next start can send the crash.
        setNetwork(false);

        crashOnAThread(new IllegalStateException("broken cart"));

        // The crash ended the session at once: currentSession is null, and exactly one
        // FALogNameCrash row is in the logs table.
        assertNull(Analytics.sdk.sessionManager.currentSession);
        try (Cursor cursor = Analytics.sdk.database.getDatabase().rawQuery("SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameCrash'", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm upload = alarms.peekNextScheduledAlarm();
        // While offline, the upload is scheduled as an alarm at least 299000 ms ahead instead of
        // being sent now.
        assertTrue(upload.getTriggerAtMs() >= System.currentTimeMillis() + 299000);

        nextStart();
        // The new start comes up online, but the crash log goes out only when the alarm fires.
        setNetwork(true);
        // The upload alarm starts the app again and reaches the SDK's receiver.
        alarms.fireAlarm(upload);

        // Once this session's FALogNameEndSession log has reached the backend, its crash log is
        // read from the same requests; if it were missing, the getInt below would fail.
        await("the crash log", () -> sentLog(sessionId, "FALogNameEndSession") != null);
        JSONObject crash = sentLog(sessionId, "FALogNameCrash");
        // Checks logType 0 and the crash details: the exception class name as the error type, a
        // diagnosis starting with the message and " - ", Android as the system name, and a report
        // type of standard.
        assertEquals(0, crash.getInt("logType"));
        JSONObject details = crash.getJSONObject("logDetails");
        assertEquals("java.lang.IllegalStateException", details.getJSONObject("crash").getJSONObject("error").getString("type"));
        assertTrue(details.getJSONObject("crash").getString("diagnosis").startsWith("broken cart - "));
        assertEquals("Android", details.getJSONObject("system").getString("system_name"));
        assertEquals("standard", details.getJSONObject("report").getString("type"));
    }

    @Test
    public void aSessionThatACrashEndedInTheBackgroundIsNotTakenUpByTheNextStart() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        long localId = Analytics.sdk.sessionManager.currentSession.sessionLocalId;
        // Offline, so that the closed session is not uploaded and deleted before the next start;
        // a pass of the SDK's worker already on its way ends first.
        setNetwork(false);
        CountDownLatch passed = new CountDownLatch(1);
        // A task posted to the worker's handler runs after whatever is already queued there, so
        // once it counts down, the worker's pass in progress has ended.
        Analytics.sdk.pendingActionManager.handler.post(passed::countDown);
        assertTrue(passed.await(30, TimeUnit.SECONDS));
        // The activity is pausing and stopping before the crash, so the session is ended while the
        // app is in the background.
        screen.pause().stop();
        crashOnAThread(new IllegalStateException("background sync"));
        await("the session's close", () -> {
            try (Cursor cursor = Analytics.sdk.database.getDatabase().rawQuery("SELECT closed FROM sessions WHERE session_local_id = ?",
                    new String[]{String.valueOf(localId)})) {
                return cursor.moveToFirst() && cursor.getInt(0) == 1;
            }
        });

        // Back within the timeout: the session kept for the background is closed already.
        nextStart();
        // The restart finds the stored session already closed and begins with no current session.
        assertNull(Analytics.sdk.sessionManager.currentSession);
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger drops leading zeros, so the hex is left-padded to the 32 digits of a 16-byte
        // digest: a digest starting with byte 0x0a first prints 31 digits starting with "a", then
        // is padded to "0a...".
        String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
        while (hex.length() < 32) hex = "0" + hex;
        return hex;
    }

    private static List<BackendServer.Request> heapDumpRequests(String method, String deviceId) {
        List<BackendServer.Request> found = new ArrayList<>();
        for (BackendServer.Request request : backend.requests()) {
            // A request counts only when it matches the method, the /api/heapdump path and the
            // deviceId query parameter.
            if (request.method.equals(method) && request.path.equals("/api/heapdump") && request.query.contains("deviceId=" + deviceId)) {
                found.add(request);
            }
        }
        return found;
    }

    private static String parameter(BackendServer.Request request, String name) throws IOException {
        // Takes the first name=value pair in the query and URL-decodes its value as UTF-8; the
        // result is null when the name is absent.
        for (String pair : request.query.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return null;
    }

    @Test
    public void anOutOfMemoryDumpIsUploadedInChunksWithTheirMd5OnWifiOnly() throws Exception {
        String deviceId = Analytics.getDeviceId();
        HeapDumpManager dumps = Analytics.sdk.pendingActionManager.heapDumpManager;
        // The start asks the backend whether it wants dumps, and keeps its yes.
        await("the heap dump authorisation", () -> dumps.shouldCreateHeapDump() && dumps.uploadTask == null);

        crashOnAThread(new OutOfMemoryError("cart too big"));
        // The VM writes the dump that dumpHeap asks for; here the test writes it: 30 MB and a bit.
        File dumpDir = new File(dumps.getHeapDumpDirPath());
        assertTrue(dumpDir.isDirectory());
        // The dump is 31457280 + 1000 bytes of data from a seeded Random, so every run writes the
        // same bytes and gets the same checksums.
        byte[] heap = new byte[31457280 + 1000];
        new Random(7).nextBytes(heap);
        try (FileOutputStream out = new FileOutputStream(new File(dumpDir, "heapdump-1700000000000.hprof"))) {
            out.write(heap);
        }

        // Next start on the mobile network: the dump is split, nothing is sent.
        nextStart();
        HeapDumpManager next = Analytics.sdk.pendingActionManager.heapDumpManager;
        // The split counts as done once the backend has received a GET with a date parameter and
        // no upload task is running.
        await("the split", () -> heapDumpRequests("GET", deviceId).stream().anyMatch(request -> request.query.contains("&date="))
                && next.uploadTask == null);
        // The dump, larger than one chunk, becomes two chunk files, and no POST goes out on the
        // mobile network.
        assertEquals(2, next.getChunkFiles().length);
        assertTrue(heapDumpRequests("POST", deviceId).isEmpty());

        // The start after that, on Wi-Fi, uploads both chunks.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Marking the active network as Wi-Fi before the next start is what allows that start to
        // upload.
        connectivity().setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        nextStart();
        // The upload counts as done once both POSTs have arrived and the dump directory has been
        // removed.
        await("the upload", () -> heapDumpRequests("POST", deviceId).size() == 2 && !dumpDir.exists());

        List<BackendServer.Request> chunks = heapDumpRequests("POST", deviceId);
        // Sorting by the query from &filename= onward puts the chunks in filename order, because
        // the names differ only in their suffix.
        chunks.sort(Comparator.comparing(request -> request.query.substring(request.query.indexOf("&filename="))));
        assertEquals("heapdump-1700000000000.hprof.0001", parameter(chunks.get(0), "filename"));
        assertEquals("heapdump-1700000000000.hprof.1002", parameter(chunks.get(1), "filename"));
        // The first chunk holds the full 31457280 bytes, and the second holds the remaining 1000.
        assertEquals(31457280, chunks.get(0).body.length);
        assertEquals(1000, chunks.get(1).body.length);
        for (BackendServer.Request chunk : chunks) {
            // Each chunk's checksum parameter must equal the MD5 hex of that chunk's body as the
            // backend received it.
            assertEquals(md5(chunk.body), parameter(chunk, "checksum"));
        }
    }
}
