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
import java.time.Duration;

import app.campaign.Campaign;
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

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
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

    /**
     * The web view of a shown in-app URL campaign.
     */
    private static ContentWebView page() throws Exception {
        Campaign campaign = Campaign.parse(new JSONObject("{\"type\":\"rich\",\"identifier\":\"page-1\",\"name\":\"Page\","
                + "\"start_date\":0,\"end_date\":4102444800,\"contents\":{\"url\":\"https://www.example.com/page\"}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppUrlActivity.class)
                .putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        return Robolectric.buildActivity(InAppUrlActivity.class, intent).setup().get().webContainer.webView;
    }

    private static Object bridge(ContentWebView page, String name) {
        return shadowOf(page).getJavascriptInterface(name);
    }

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
        Robolectric.setupService(BuildFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationBridge notifications = (NotificationBridge) bridge(page(), "Notifications");

        JSONObject message = listed(new JSONArray(notifications.getAll()), "inbox-1");
        assertEquals("Sale", message.getString("title"));
        assertEquals("Half price", message.getString("body"));
        assertTrue(message.getBoolean("isPush"));

        notifications.delete("inbox-1");
        assertNull(listed(new JSONArray(notifications.getAll()), "inbox-1"));
    }

    @Test
    public void inboxListsAreEmptyWhileTheSdkIsOff() throws Exception {
        ContentWebView page = page();
        Analytics.sdk = null;
        assertEquals("[]", ((NotificationBridge) bridge(page, "Notifications")).getAll());
        assertEquals("[]", ((InAppBridge) bridge(page, "InApp")).getAll());
    }

    /**
     * Whether an attribute upload of this device carried this key and value.
     */
    private static boolean uploaded(String key, String value) throws JSONException {
        for (BackendServer.Request request : backend.requests()) {
            if (!request.path.equals("/api/userAttributes")) continue;
            JSONObject body = new JSONObject(request.bodyText());
            if (!body.getString("device_id").equals(DeviceState.getDeviceId())) continue;
            JSONArray values = body.getJSONArray("customer_attribute_values");
            for (int i = 0; i < values.length(); i++) {
                JSONObject attribute = values.getJSONObject(i);
                if (key.equals(attribute.getString("attribute_key")) && value.equals(attribute.optString("attribute_value"))) return true;
            }
        }
        return false;
    }

    @Test
    public void pageSetStringReachesTheAttributeUploadAndAnEmptyKeyIsRefused() throws Exception {
        UserAttributeBridge attributes = (UserAttributeBridge) bridge(page(), "UserAttributes");
        attributes.setString(" ", "refused");
        attributes.setString("k", "v");

        long end = System.currentTimeMillis() + 20000;
        while (!uploaded("k", "v")) {
            assertTrue("timed out waiting for the attribute upload", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(uploaded(" ", "refused"));
    }
}
