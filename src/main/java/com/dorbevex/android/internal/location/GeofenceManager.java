/*
 * Builds the set of geofences that should exist from the monitored areas of active campaigns and
 * compares it with the ids saved in a private preferences file. It then asks Play services to
 * remove or add the difference. Every entry point ends in the synchronized refresh. The pending
 * set, guarded by the same lock, covers the gap until Play services answers, so overlapping
 * refreshes never send the same id twice. The completion listeners clear pending again.
 */
package com.dorbevex.android.internal.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import agent.storage.CampaignDatabase;
import app.campaign.Campaign;
import app.geofence.GeofenceAddFailureListener;
import app.geofence.GeofenceAddSuccessListener;
import app.geofence.GeofenceRemoveFailureListener;
import app.geofence.GeofenceRemoveSuccessListener;
import dorbevex.core.DeviceState;
import logging.Logger;
import state.ApplicationState;
import triggers.GeofencingArea;

/**
 * Keeps the device's geofences in line with the monitored areas of the running campaigns: areas
 * no campaign needs any more are removed, new ones are added through Play services. Entering or
 * leaving an area reaches FaSdkReceiver with the action "com.dorbevex.android.geofencing". The
 * ids of the registered geofences are kept in the preferences.
 */
public class GeofenceManager {

    public static final Logger logger = new Logger(GeofenceManager.class);

    /**
     * This preference key holds all registered ids as a single JSON array string.
     */
    public static final String IDS_KEY = "geofence_ids";

    public final Context context;
    public final ApplicationState applicationState;
    public final CampaignDatabase database;
    public final SharedPreferences sharedPreferences;

    /**
     * Ids whose removal or addition Play services has not answered yet: a refresh that runs
     * meanwhile (coming to the foreground and loading campaigns both refresh) leaves them alone.
     */
    private final Set<String> pending = new HashSet<>();

    public GeofenceManager(Context context, ApplicationState applicationState, CampaignDatabase database) {
        this.context = context;
        this.applicationState = applicationState;
        this.database = database;
        this.sharedPreferences = context.getSharedPreferences("dorbevex.preferences.geofencing", Context.MODE_PRIVATE);
    }

    /**
     * The ids of the geofences registered so far.
     */
    public synchronized ArrayList<String> getGeofenceIds() {
        // Returns an empty list when nothing is stored yet or the stored text is not a valid JSON
        // array, and a refresh then treats every wanted area as new.
        ArrayList<String> ids = new ArrayList<>();
        String stored = sharedPreferences.getString(IDS_KEY, null);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
            } catch (JSONException e) {
                logger.log("Cannot read stored geofence ids", 4);
            }
        }
        return ids;
    }

    public synchronized void storeGeofenceIds(List ids) {
        // This replaces the whole stored list. apply writes to disk in the background, but the
        // next getGeofenceIds already sees the new value.
        sharedPreferences.edit().putString(IDS_KEY, new JSONArray(ids).toString()).apply();
    }

    /**
     * A campaign without trigger conditions was shown: it is marked viewed and its areas are no
     * longer watched.
     */
    public void handleCampaign(Campaign campaign) {
        // The state is updated before refresh so that the active-campaign query reads the database
        // after the change.
        database.updateCampaignState(campaign);
        refresh();
    }

    /**
     * The campaign's trigger data changed: the geofences follow.
     */
    public void scheduleCampaign(Campaign campaign) {
        refresh();
    }

    /**
     * Registers everything again, for instance after a reboot cleared the geofences.
     */
    public void reload() {
        // This runs the same refresh, which adds only areas whose ids are neither stored nor
        // pending.
        refresh();
    }

    /**
     * Removes the geofences of areas that no running campaign monitors and adds the missing ones.
     * Needs Play services and the fine location permission.
     */
    public synchronized void refresh() {
        if (!DeviceState.isPlayServicesAvailable()) {
            logger.debug("Geofences not updated: Play services not available");
            return;
        }
        if (!LocationService.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            logger.debug("Geofences not updated: ACCESS_FINE_LOCATION not granted");
            return;
        }
        // The map is keyed by areaId, so an id found in several campaigns gives one geofence. That
        // geofence uses the area of the campaign read last but keeps the position where the id
        // first appeared.
        Map<String, GeofencingArea> wanted = new LinkedHashMap<>();
        for (Campaign campaign : database.getActiveCampaigns(true)) {
            for (GeofencingArea area : campaign.getMonitoredAreas()) {
                wanted.put(area.areaId, area);
            }
        }
        List<String> stored = getGeofenceIds();
        GeofencingClient client = LocationServices.getGeofencingClient(context);

        // Example: stored [a, b, c], wanted {b, d} and an empty pending set give stale [a, c] here
        // and added [d] below. If c were pending, it would stay out of stale.
        List<String> stale = new ArrayList<>(stored);
        stale.removeAll(wanted.keySet());
        stale.removeAll(pending);
        if (!stale.isEmpty()) {
            // The ids are marked pending before the request goes out, and the completion lambda
            // clears exactly this list, which is local to this refresh.
            pending.addAll(stale);
            client.removeGeofences(stale)
                    .addOnSuccessListener(new GeofenceRemoveSuccessListener(this, stale))
                    .addOnFailureListener(new GeofenceRemoveFailureListener(this))
                    .addOnCompleteListener(task -> answered(stale));
        }

        List<Geofence> geofences = new ArrayList<>();
        List<String> added = new ArrayList<>();
        for (GeofencingArea area : wanted.values()) {
            // An id whose removal is still pending is not added again even if it is wanted. A
            // later refresh, after answered has cleared it, considers it again.
            if (!stored.contains(area.areaId) && !pending.contains(area.areaId)) {
                added.add(area.areaId);
                geofences.add(new Geofence.Builder()
                        .setRequestId(area.areaId)
                        .setCircularRegion(area.latitude, area.longitude, area.radius)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());
            }
        }
        if (!geofences.isEmpty()) {
            // INITIAL_TRIGGER_ENTER makes Play services report an entry at once for any area the
            // device is already inside. Each geofence never expires and reports both entering and
            // leaving.
            GeofencingRequest request = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofences(geofences)
                    .build();
            Intent intent = FaSdkReceiver.createIntent(context, "com.dorbevex.android.geofencing");
            // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
            // refresh, so all geofences, old and new, deliver to one broadcast carrying the latest
            // extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pending.addAll(added);
            try {
                client.addGeofences(request, pendingIntent)
                        .addOnSuccessListener(new GeofenceAddSuccessListener(this, request))
                        .addOnFailureListener(new GeofenceAddFailureListener(this))
                        .addOnCompleteListener(task -> answered(added));
            } catch (SecurityException e) {
                // A SecurityException means the permission went away after the check. Releasing
                // the ids lets the next refresh try them again.
                pending.removeAll(added);
                logger.error("Geofences not added", e);
            }
        }
    }

    /**
     * Play services answered for these ids; the success listeners, called first, stored the result.
     */
    private synchronized void answered(List<String> ids) {
        // Task listeners run on the main thread by default, so this takes the same lock as refresh
        // before it changes the set.
        pending.removeAll(ids);
    }
}
