/*
 * Drives the SDK's geofencing and location handling from campaigns that the backend started by
 * CampaignDisplayTest serves. It reuses that class's helpers to serve campaigns, start the app and
 * wait for logs. Two shadows replace Play services: availability always succeeds, and
 * GeofencingClient calls are captured in static lists along with the last PendingIntent. deliver()
 * later fires that PendingIntent with transition extras, as a real geofence event would arrive.
 * Fine location is granted before every test. After each test the app is stopped and the recorded
 * geofences are cleared, because the shadow's lists are static and outlive a test.
 */
package com.dorbevex.android.internal.location;

import static app.sync.CampaignDisplayTest.await;
import static app.sync.CampaignDisplayTest.awaitStarted;
import static app.sync.CampaignDisplayTest.logged;
import static app.sync.CampaignDisplayTest.onEvent;
import static app.sync.CampaignDisplayTest.serve;
import static app.sync.CampaignDisplayTest.startAndLoad;
import static app.sync.CampaignDisplayTest.triggers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.mivario.hudsonbay.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.bridge.SdkBridge;
import app.sync.CampaignDisplayTest;
import sdk.Analytics;

/**
 * Geofences and locations, from campaigns the backend stand-in serves. Play services is shadowed
 * as the device's: it records the geofences it is asked to add and remove, and the test delivers
 * an area's enter or exit as Play services does, through the geofences' PendingIntent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LocationTest.PlayServices.class, LocationTest.DeviceGeofences.class})
public class LocationTest {

    /**
     * The device has Play services.
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, so every availability check the SDK makes reports
            // Play services as present.
            return 0;
        }
    }

    /**
     * Play services' geofence store: additions and removals succeed and are recorded, with the
     * PendingIntent that transitions go to.
     */
    @Implements(GeofencingClient.class)
    public static class DeviceGeofences {
        /**
         * Static so that records from any GeofencingClient instance reach the test. The lists are
         * synchronized because the test reads them while other threads may write.
         */
        static final List<String> removed = Collections.synchronizedList(new ArrayList<>());
        static final List<Geofence> added = Collections.synchronizedList(new ArrayList<>());
        /**
         * Only the PendingIntent from the latest addition is kept. deliver() depends on at least
         * one addition having happened first.
         */
        static volatile PendingIntent transitions;

        @Implementation
        public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
            added.addAll(request.getGeofences());
            transitions = intent;
            // Returns a task that has already completed successfully, so no failure path is taken.
            return Tasks.forResult(null);
        }

        @Implementation
        public Task<Void> removeGeofences(List<String> ids) {
            // Ids are appended in call order, so a repeated removal shows up as duplicates; the
            // foreground test checks for this.
            removed.addAll(ids);
            return Tasks.forResult(null);
        }
    }

    @BeforeClass
    public static void startBackend() throws IOException {
        // The shared data is created before the backend starts and deleted only after it stops.
        CampaignDisplayTest.data.create();
        CampaignDisplayTest.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        CampaignDisplayTest.stopBackend();
        CampaignDisplayTest.data.delete();
    }

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopApp() {
        // Reuses CampaignDisplayTest's teardown, so app state is reset the same way in both
        // classes.
        new CampaignDisplayTest().stopApp();
        DeviceGeofences.removed.clear();
        DeviceGeofences.added.clear();
    }

    private static JSONObject classic(String title) throws JSONException {
        return new JSONObject().put("message_title", title).put("message_contents", "Near the store")
                .put("dismiss_btn", "OK").put("buttons", new JSONArray());
    }

    // Returns a one-element array in the form geofencing_areas takes, with the radius fixed at
    // 300.
    private static JSONArray area(String id, double latitude, double longitude, boolean monitored) throws JSONException {
        return new JSONArray().put(new JSONObject().put("area_id", id).put("latitude", latitude).put("longitude", longitude)
                .put("radius", 300).put("should_be_monitored", monitored));
    }

    /**
     * An event configuration met once this area log has named the area.
     */
    private static JSONObject onArea(String logName, String areaId) throws JSONException {
        // With a threshold of 1, a single log carrying this name and area id meets the
        // configuration.
        return new JSONObject().put("identifier", "location_event").put("threshold", 1)
                .put("event", new JSONObject().put("name", logName).put("area_id", areaId));
    }

    /**
     * Play services' transition of the geofence: the registered PendingIntent, filled in with the
     * extras GeofencingEvent reads.
     */
    private static void deliver(int transition, Geofence geofence) throws Exception {
        // The Geofence here is the object the SDK built, so serialising it as a SafeParcelable
        // gives the byte form GeofencingEvent parses. The list holds only this one geofence.
        ArrayList<byte[]> geofences = new ArrayList<>(Collections.singletonList(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofence)));
        Intent event = new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
        // Sending the recorded PendingIntent with event as fill-in adds these extras to the intent
        // the SDK registered, so the SDK's own component receives them.
        DeviceGeofences.transitions.send(RuntimeEnvironment.getApplication(), 0, event);
        // Runs the delivered work on the main looper before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void areasNoCampaignWatchesAreRemovedOnceWhenTheAppComesToTheForeground() throws InterruptedException {
        GeofenceManager geofences = Analytics.sdk.geofenceManager;
        // These ids are stored before the app starts and no served campaign names them, so they
        // are the areas to remove.
        geofences.storeGeofenceIds(Arrays.asList("area-old", "area-gone"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The campaigns loaded meanwhile refresh again: the removal asked for is not repeated.
        CountDownLatch loaded = new CountDownLatch(1);
        // The latch is posted behind the campaign load. Once it counts down, everything queued on
        // that handler earlier, including the load, has run.
        Analytics.sdk.pendingActionManager.handler.post(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // The main looper then runs whatever the handler posted back to it.
        shadowOf(Looper.getMainLooper()).idle();
        // Each id appears once, so the later refresh did not repeat the removal, and the stored
        // ids are empty afterwards.
        assertEquals(Arrays.asList("area-old", "area-gone"), DeviceGeofences.removed);
        assertEquals(new ArrayList<String>(), geofences.getGeofenceIds());
    }

    @Test
    public void campaignAreaIsRegisteredAndEnteringOrLeavingItMeetsTheTriggersThatNameIt() throws Exception {
        // A fresh id per test keeps logs from other tests, which share the backend and database,
        // from satisfying these waits.
        String areaId = "area-" + UUID.randomUUID();
        JSONArray areas = area(areaId, 48.8606, 2.3376, true);
        // Two campaigns name the same area: one is triggered by entering it, the other by leaving
        // it.
        String entered = serve("classic", classic("Welcome in"), triggers(onArea("FALogNameUserEnteredArea", areaId)).put("geofencing_areas", areas));
        String left = serve("classic", classic("See you soon"), triggers(onArea("FALogNameUserExitedArea", areaId)).put("geofencing_areas", areas));
        startAndLoad(entered);
        await("the area's geofence", () -> Analytics.sdk.geofenceManager.getGeofenceIds().contains(areaId));
        // Only one geofence is added, although both campaigns list the area.
        assertEquals(1, DeviceGeofences.added.size());
        Geofence geofence = DeviceGeofences.added.get(0);
        assertEquals(areaId, geofence.getRequestId());

        deliver(Geofence.GEOFENCE_TRANSITION_ENTER, geofence);
        // The dialog carries the enter campaign's id, so the enter transition reached the right
        // campaign.
        assertEquals(entered, awaitStarted(DialogActivity.class).getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"));
        deliver(Geofence.GEOFENCE_TRANSITION_EXIT, geofence);
        // Each campaign must log reaching its triggers, and the entry and exit must each be logged
        // with the area id.
        await("both campaigns' trigger logs and the area logs", () -> logged("FALogNameTriggersReached", entered) && logged("FALogNameTriggersReached", left)
                && logged("FALogNameUserEnteredArea", areaId) && logged("FALogNameUserExitedArea", areaId));
    }

    @Test
    public void inAreaTriggerIsMetWithThePlatformsLastLocationWhenNoFusedProviderAnswers() throws Exception {
        String areaId = "area-" + UUID.randomUUID();
        // Unlike onArea, this configuration sets no threshold and uses the IsInArea event.
        JSONObject inArea = new JSONObject().put("identifier", "location_event").put("event", new JSONObject().put("name", "IsInArea").put("area_id", areaId));
        // With boolean_logic "and", the campaign needs both the shoe_aisle custom event and the
        // device being inside the area. Because the area is not monitored, only a location reading
        // can meet the area part.
        JSONObject conf = new JSONObject().put("every_time", false).put("triggers", new JSONArray().put(new JSONObject().put("boolean_logic", "and")
                .put("events_conf", new JSONArray().put(onEvent("shoe_aisle").put("operator", ">=")).put(inArea))))
                .put("geofencing_areas", area(areaId, 45.5017, -73.5673, false));
        String id = serve("classic", classic("Shoes here"), conf);
        startAndLoad(id);

        // No location known yet: the evaluation ends, and the campaign waits.
        Analytics.sendCustomEvent("shoe_aisle");
        CountDownLatch processed = new CountDownLatch(1);
        // The latch is posted behind the custom event on the log handler, so when it counts down
        // the event has been processed.
        Analytics.sdk.sessionManager.logHandler.handler.post(processed::countDown);
        assertTrue(processed.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // Drains every started activity; none may be the campaign dialog while no location is
        // known.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(intent.getComponent() != null && intent.getComponent().getClassName().equals(DialogActivity.class.getName()));
        }

        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix is about 0.0007° of latitude and 0.0003° of longitude from the area centre,
        // roughly 80 m away, well inside the 300 m radius.
        here.setLatitude(45.5010);
        here.setLongitude(-73.5670);
        here.setTime(System.currentTimeMillis());
        // Only the platform LocationManager is given a location, so the trigger can be met only
        // through its last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // A second event runs the evaluation again, now with a location inside the area.
        Analytics.sendCustomEvent("shoe_aisle");
        assertEquals(id, awaitStarted(DialogActivity.class).getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"));
    }

    @Test
    public void campaignPageLogsTheLocationItGives() throws Exception {
        // A rich campaign that opens its URL inside the app with a close button; it has no trigger
        // configuration.
        String id = serve("rich", new JSONObject().put("url", "https://www.example.com/stores").put("open_in_app", true).put("close_button", true), null);
        startAndLoad(id);
        // awaitStarted returns the intent the SDK started, and building the activity from that
        // intent gives the page the campaign asked for.
        InAppUrlActivity page = Robolectric.buildActivity(InAppUrlActivity.class, awaitStarted(InAppUrlActivity.class)).setup().get();

        // The JavaScript interface the page sees as Sdk is fetched from the WebView's shadow and
        // called directly, as page script would call it.
        SdkBridge sdk = (SdkBridge) shadowOf((WebView) page.webContainer.webView).getJavascriptInterface("Sdk");
        assertTrue(sdk.logLocation(43.6532, -79.3832));
        // The log value is the latitude and longitude, joined by a comma exactly as they were
        // passed.
        await("the location log", () -> logged("FALogNameLocation", "43.6532,-79.3832"));
    }
}
