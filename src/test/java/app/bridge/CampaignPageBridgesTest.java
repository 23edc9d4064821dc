/*
 * Drives the JavaScript bridges that an in-app URL campaign page exposes, against a local backend
 * server started once for the class. Each test builds the campaign activity through page(), takes
 * a bridge object from the web view by its registered name, and calls it as the page's script
 * would. The inbox tests first feed a push through the messaging service. The attribute tests use
 * uploaded() to poll the backend's recorded requests while advancing the main looper, because the
 * upload leaves asynchronously. The after-test reset clears the global context and the device
 * configured flag, so each test starts the app afresh.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dorbevex.android.internal.activities.InAppUrlActivity;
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
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.campaign.Campaign;
import app.network.ApiClient;
import app.sync.PendingActionManager;
import attributes.UserAttribute;
import backend.BackendServer;
import context.GlobalContext;
import dorbevex.core.DeviceState;
import sdk.Analytics;
import webview.ContentWebView;

/**
 * The SDK's JavaScript interfaces as a campaign page reaches them: the page of an in-app URL
 * campaign, with the backend stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignPageBridgesTest {

    /**
     * Started once for the class, so its recorded requests may include those of earlier tests;
     * uploaded() therefore matches on the current device id.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendServer.start(8093, null);
        // Cleared before any test so that the first app start configures the device state instead
        // of reusing one left by another class.
        DeviceState.INSTANCE.configured = false;
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void stopApp() {
        // Resets the process-wide context so that state from this test's app does not carry into
        // the next test.
        GlobalContext.context = null;
        DeviceState.INSTANCE.configured = false;
    }

    /**
     * The web view of a shown in-app URL campaign.
     */
    private static ContentWebView page() throws Exception {
        // A rich campaign whose contents hold only a URL, which is what the in-app URL activity is
        // given to show.
        Campaign campaign = Campaign.parse(new JSONObject("{\"type\":\"rich\",\"identifier\":\"page-1\",\"name\":\"Page\","
                + "\"start_date\":0,\"end_date\":4102444800,\"contents\":{\"url\":\"https://www.example.com/page\"}}"));
        // The parsed campaign travels to the activity as an intent extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppUrlActivity.class)
                .putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        // setup() takes the activity through create, start and resume, so the web view exists and
        // its interfaces are registered before a test asks for them.
        return Robolectric.buildActivity(InAppUrlActivity.class, intent).setup().get().webContainer.webView;
    }

    private static Object bridge(ContentWebView page, String name) {
        // Returns the object that the page's script would reach under this name, or null for a
        // name that was never registered.
        return shadowOf(page).getJavascriptInterface(name);
    }

    /**
     * Linear scan by identifier that returns null when no entry matches; the delete test uses that
     * null as proof the message is gone.
     */
    private static JSONObject listed(JSONArray messages, String identifier) throws JSONException {
        for (int i = 0; i < messages.length(); i++) {
            if (identifier.equals(messages.getJSONObject(i).getString("identifier"))) return messages.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void receivedPushIsListedByTheInboxAndCanBeDeleted() throws Exception {
        Bundle data = new Bundle();
        data.putString("message", "{\"id\":\"inbox-1\",\"title\":\"Sale\",\"text\":\"Half price\"}");
        // Delivering through onMessageReceived stores the message in the inbox before the page is
        // built.
        Robolectric.setupService(BuildFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationBridge notifications = (NotificationBridge) bridge(page(), "Notifications");

        // getAll returns a JSON array as a string; the push's text field is expected under body,
        // and isPush marks it as having arrived by push.
        JSONObject message = listed(new JSONArray(notifications.getAll()), "inbox-1");
        assertEquals("Sale", message.getString("title"));
        assertEquals("Half price", message.getString("body"));
        assertTrue(message.getBoolean("isPush"));

        // Deleting by the push id must remove it from what getAll returns next.
        notifications.delete("inbox-1");
        assertNull(listed(new JSONArray(notifications.getAll()), "inbox-1"));
    }

    @Test
    public void inboxListsAreEmptyWhileTheSdkIsOff() throws Exception {
        ContentWebView page = page();
        // The page is built first so its bridges exist; nulling the SDK afterwards checks that
        // both inbox bridges answer with an empty array instead of failing.
        Analytics.sdk = null;
        assertEquals("[]", ((NotificationBridge) bridge(page, "Notifications")).getAll());
        assertEquals("[]", ((InAppBridge) bridge(page, "InApp")).getAll());
    }

    /**
     * Whether an attribute upload of this device carried this key and value.
     */
    private static boolean uploaded(String key, String value) throws JSONException {
        // Scans every recorded request; only attribute uploads of this device count, so requests
        // from other tests' devices are ignored.
        for (BackendServer.Request request : backend.requests()) {
            if (!request.path.equals("/api/userAttributes")) continue;
            JSONObject body = new JSONObject(request.bodyText());
            if (!body.getString("device_id").equals(DeviceState.getDeviceId())) continue;
            JSONArray values = body.getJSONArray("customer_attribute_values");
            for (int i = 0; i < values.length(); i++) {
                JSONObject attribute = values.getJSONObject(i);
                // optString lets an attribute without a value compare as an empty string instead
                // of throwing.
                if (key.equals(attribute.getString("attribute_key")) && value.equals(attribute.optString("attribute_value"))) return true;
            }
        }
        return false;
    }

    @Test
    public void pageSetStringReachesTheAttributeUploadAndAnEmptyKeyIsRefused() throws Exception {
        UserAttributeBridge attributes = (UserAttributeBridge) bridge(page(), "UserAttributes");
        // A key made only of a space must be refused; the check at the end finds no upload
        // carrying it.
        attributes.setString(" ", "refused");
        attributes.setString("k", "v");

        // Polls for up to 20 seconds. Each round runs 100 ms of main-looper time, then sleeps 20
        // ms of real time so that background senders can finish.
        long end = System.currentTimeMillis() + 20000;
        while (!uploaded("k", "v")) {
            assertTrue("timed out waiting for the attribute upload", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked only after the k upload has arrived, so a blank key sent alongside it would
        // already be visible here.
        assertFalse(uploaded(" ", "refused"));
    }

    @Test
    public void attributeSetWhileAnUploadIsOnItsWayGoesUpWithTheNextOne() throws Exception {
        UserAttributeBridge attributes = (UserAttributeBridge) bridge(page(), "UserAttributes");
        // The page sets the city while the upload of the favourite colour is on its way.
        ApiClient client = new ApiClient(Analytics.sdk) {
            @Override
            public boolean sendUserAttributes(List<UserAttribute> sent, String customerId) {
                // Only the single-attribute batch holding fav_color triggers the set, so the later
                // batch carrying the city does not set it again.
                if (sent.size() == 1 && "fav_color".equals(sent.get(0).key)) attributes.setCity("Lyon");
                return super.sendUserAttributes(sent, customerId);
            }
        };
        // Swaps the pending action manager's client by reflection, so its uploads go through the
        // subclass above.
        Field apiClient = PendingActionManager.class.getField("apiClient");
        apiClient.setAccessible(true);
        apiClient.set(Analytics.sdk.pendingActionManager, client);
        attributes.setString("fav_color", "teal");

        long end = System.currentTimeMillis() + 20000;
        // Both values must reach the backend: the colour in the first upload, and the city, set
        // during that upload, in a later one.
        while (!uploaded("fav_color", "teal") || !uploaded("city", "Lyon")) {
            assertTrue("timed out waiting for the attribute uploads", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
