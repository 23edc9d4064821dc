/*
 * Exercises the SDK's test-device registration screen and its set-up check screen under
 * Robolectric. Each screen is started from a browsable VIEW intent, and the test first asserts
 * that the intent resolves to the expected exported activity. A BackendServer is started once per
 * class and records the requests the registration makes, so tests read its log afterwards. The
 * await helper advances the main looper in 100 ms steps so that background work can post its
 * results back. After each test the global context and the configured flag are cleared, so the
 * next test starts unconfigured.
 */
package com.dorbevex.android.internal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import context.GlobalContext;
import dorbevex.core.DeviceState;
import sdk.Analytics;

/**
 * The SDK's test-device and set-up check screens, opened by their deep links as a browser or a
 * scanned code would open them, with the backend stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

    /**
     * Shared by all tests, so its request log builds up across them; checks search it for a
     * matching request instead of counting entries.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        // Started before any activity is built, so the registration request has a server to reach.
        backend = BackendServer.start(8093, null);
        // Also cleared here, so the first test sees the same unconfigured state that later tests
        // get from stopApp.
        DeviceState.INSTANCE.configured = false;
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void stopApp() {
        // Clearing the global context makes the next test's activity build its own instead of
        // reusing this one's.
        GlobalContext.context = null;
        DeviceState.INSTANCE.configured = false;
    }

    /**
     * Polls the condition until it is true and fails after 20 seconds. Each round advances the
     * paused main looper by 100 ms, then sleeps 20 ms of real time so worker threads can run. A
     * condition that is already true returns without idling.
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
     * The link as a browser sends it, and the screen Android resolves it to.
     */
    private static Intent open(String link, Class<?> screen) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = RuntimeEnvironment.getApplication();
        // Resolution goes through the manifest's intent filters. If a filter loses the BROWSABLE
        // category or the scheme, target is null and the next line throws.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(screen.getName(), target.activityInfo.name);
        // A screen that isn't exported can't be opened from a browser or another app, even though
        // Robolectric can build it directly.
        assertTrue(target.activityInfo.exported);
        return intent;
    }

    /**
     * Looks only at the direct children of group and compares the full button text. If no button
     * matches, the test fails and the message names the text.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) return (Button) child;
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void testDeviceLinkRegistersTheTokenAndShowsTheNameTheBackendGives() throws Exception {
        // The part of the link before @ is the token; the backend check below looks for "tok-42"
        // in the request body.
        Intent link = open("com.hudsonsbay.android://tok-42@deviceid", DeviceIdActivity.class);
        DeviceIdActivity screen = Robolectric.buildActivity(DeviceIdActivity.class, link).setup().get();

        // The button is looked up among the status view's siblings, so both must share one parent.
        button((ViewGroup) screen.statusView.getParent(), "Register my device Id").performClick();

        // The expected name uses the same device id the request carries, so it can't be a literal.
        String name = "Test device " + Analytics.getDeviceId();
        // Waiting on the status text makes sure the response has been handled before the request
        // log is read.
        await("the registration", () -> screen.statusView.getText().toString().endsWith(name));
        boolean sent = false;
        for (BackendServer.Request request : backend.requests()) {
            // Other tests share the backend, so only bodies sent to this path are parsed. Both the
            // token and the device id must match; |= keeps a match once one is found.
            if (request.path.equals("/api/user_test_devices/register_device_id")) {
                JSONObject device = new JSONObject(request.bodyText()).getJSONObject("user_test_device");
                sent |= device.getString("token").equals("tok-42") && device.getString("dvId").equals(Analytics.getDeviceId());
            }
        }
        assertTrue(sent);
    }

    @Test
    public void closingTheTestDeviceScreenDuringTheRegistrationTakesItsDialogAndTaskAlong() throws Exception {
        ActivityController<DeviceIdActivity> controller = Robolectric.buildActivity(DeviceIdActivity.class,
                open("com.hudsonsbay.android://tok-43@deviceid", DeviceIdActivity.class)).setup();
        DeviceIdActivity screen = controller.get();
        button((ViewGroup) screen.statusView.getParent(), "Register my device Id").performClick();

        // The activity is torn down while registration is still pending, because nothing idles the
        // looper between the click and this call.
        controller.pause().stop().destroy();
        // Both checks read fields the destroyed screen still holds: its dialog must be dismissed
        // and its task cancelled.
        assertFalse(screen.progressDialog.isShowing());
        assertTrue(screen.registerTask.isCancelled());
    }

    @Test
    public void checkLinkListsWhatABareSetUpLacksAndItsTestCrashIsRecorded() throws Exception {
        // Android grants the manifest's install-time permissions; nothing else is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        Intent link = open("com.hudsonsbay.android://sdkvalidator", FaSDKValidatorActivity.class);
        // setup() runs the activity through onResume, and the check dialog is already the latest
        // one when it returns, with no looper idling.
        Robolectric.buildActivity(FaSDKValidatorActivity.class, link).setup();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // One line per check, each ending OK or MISSING. Fine location is marked optional and was
        // not granted here. Nothing in this test provides Play services or Firebase messaging, so
        // those lines read MISSING.
        assertEquals("API key : OK\n"
                + "Permission INTERNET : OK\n"
                + "Permission ACCESS_NETWORK_STATE : OK\n"
                + "Permission ACCESS_FINE_LOCATION (optional) : MISSING\n"
                + "Receiver com.dorbevex.android.internal.listener.FaSdkReceiver : OK\n"
                + "Google Play services : MISSING\n"
                + "Firebase messaging : MISSING\n"
                + "Notification icon ic_fa_notification : OK", shadowOf(dialog).getMessage().toString());

        // The test crash ends on the main thread's uncaught-exception handler, as on a device.
        try {
            // The positive button starts the test crash. The exception is thrown while the looper
            // runs posted work, so idle() rethrows it here.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the test crash did not crash");
        } catch (RuntimeException crash) {
            // Robolectric rethrows the crash into the test instead of ending the process. The test
            // therefore hands the crash to the default handler itself, which is what records it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        }
        boolean recorded = false;
        // The test doesn't fix the key's prefix, so any key ending in .key_crash_test whose value
        // is true counts.
        for (Map.Entry<String, ?> entry : DeviceState.INSTANCE.preferences.getAll().entrySet()) {
            recorded |= entry.getKey().endsWith(".key_crash_test") && Boolean.TRUE.equals(entry.getValue());
        }
        assertTrue(recorded);
        // Exactly one crash log is expected, so a crash recorded twice also fails.
        try (Cursor cursor = Analytics.sdk.database.getDatabase().rawQuery("SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameCrash'", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
    }
}
