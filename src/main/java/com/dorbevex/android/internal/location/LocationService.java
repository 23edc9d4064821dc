/*
 * Finds the device location through three sources and hands each result to a LocationCallback: the
 * Play Services fused client, the Huawei fused client taken from DeviceState, and the platform
 * LocationManager. The Play Services and platform paths drop fixes two hours old or more, while
 * the Huawei path passes its result on unchanged. The constructor restores the last stored
 * location from a private SharedPreferences file into lastLocation, which getCachedLocation
 * filters by the same age rule. Several fields are second names for the same objects.
 */
package com.dorbevex.android.internal.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.TaskExecutors;

import com.google.android.gms.tasks.Task;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;

import dorbevex.core.DeviceState;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import logging.Logger;


public class LocationService {

    public interface LocationCallback {
        void onLocationReceived(android.location.Location location);
    }

    /**
     * 3600 seconds, that is 3,600,000 ms or one hour.
     */
    public static final long MAX_LOCATION_AGE = TimeUnit.SECONDS.toMillis(3600L);

    public static final Logger LOG = new Logger(LocationService.class);

    public LocationService(Context context) {
        LocationPreferences locationPreferences = new LocationPreferences(context);
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mPreferences = locationPreferences;

        // Restore the last location stored in the preferences, if any
        SharedPreferences stored = mPreferences.preferences;
        android.location.Location location = null;
        // A missing provider key means nothing was stored, and lastLocation then stays null
        // whatever the coordinate keys hold.
        String provider = stored.getString("provider", null);
        // Coordinates are stored as the raw long bits of a double, since SharedPreferences has no
        // double type, and converted back here.
        double latitude = Double.longBitsToDouble(mPreferences.preferences.getLong("latitude", Double.doubleToLongBits(0.0)));
        double longitude = Double.longBitsToDouble(mPreferences.preferences.getLong("longitude", Double.doubleToLongBits(0.0)));
        long time = mPreferences.preferences.getLong("time", 0L);
        if (provider != null) {
            location = new android.location.Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(time);
        }
        lastLocation = location;

        mLocationCache = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient = DeviceState.getFusedLocationClient();
        // The alias fields are assigned after the primaries, so they refer to the same objects
        // that were already created.
        this.context = mContext;
        locationStore = mPreferences;
        locationManager = mLocationManager;
        locationProvider = mFusedLocationClient;
    }


    public final Context mContext;
    public final LocationManager mLocationManager;
    public final LocationPreferences mPreferences;
    public android.location.Location lastLocation;

    public final com.google.android.gms.location.FusedLocationProviderClient mLocationCache;

    public final FusedLocationProviderClient mFusedLocationClient;

    /**
     * The same objects under the names the session manager and the log processor use.
     */
    public final Context context;
    public final LocationPreferences locationStore;
    public final LocationManager locationManager;
    public final FusedLocationProviderClient locationProvider;

    public static final Logger logger = LOG;

    /**
     * A new fix closer than 100 m to the last one is logged only after this interval.
     */
    public static final long minTimeInterval = MAX_LOCATION_AGE;

    /**
     * Same as requestLastKnownLocation (Play services).
     */
    public final void requestPlayServicesLocation(LocationCallback callback) {
        requestLastKnownLocation(callback);
    }

    /**
     * Same as requestFusedLocation (Huawei location kit).
     */
    public final void requestLocationUpdate(LocationCallback callback) {
        requestFusedLocation(callback);
    }

    /**
     * Hands the last known location of the platform's providers to the callback at once.
     */
    public final void requestProviderLocation(LocationCallback callback) {
        // The call is synchronous: the callback runs on the calling thread before this method
        // returns, possibly with null.
        callback.onLocationReceived(getLastKnownLocation());
    }

    /**
     * The last location logged, restored from the preferences at start; null when it is older
     * than two hours.
     */
    public android.location.Location getCachedLocation() {
        return lastLocation != null && isRecent(lastLocation) ? lastLocation : null;
    }

    public boolean isRecent(final android.location.Location location) {
        // Two hours is 7,200,000 ms. A fix taken three hours ago gives a difference of 10,800,000
        // ms, so it is not recent and a log line is written. A time in the future gives a negative
        // difference and counts as recent.
        final long is_recent = TimeUnit.HOURS.toMillis(2);
        final boolean recent = (System.currentTimeMillis() - location.getTime()) < is_recent;
        if (!recent)
            LOG.info("Location is not recent, FollowAnalytics SDK won't process it.");
        return recent;
    }

    public final void requestLastKnownLocation(final LocationCallback callback) {
        // Ask Google Play Services for the last known location
        Task<android.location.Location> task = mLocationCache.getLastLocation();

        // Both listeners run on the main thread, so the callback is invoked there whether the task
        // succeeds or fails.
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, new com.google.android.gms.tasks.OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                android.location.Location lastLocation = (android.location.Location) result;
                LOG.info("Last known location from Google Play Services : "
                        + (lastLocation != null ? lastLocation.toString() : null));
                android.location.Location location = null;
                if (lastLocation != null && isRecent(lastLocation)) { // age of location is less than 2 hours, we keep it
                    location = lastLocation;
                }
                callback.onLocationReceived(location);
            }
        });
        task.addOnFailureListener(executor, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LOG.error("Unable to retrieve last known location from Google Play Services : " + e.getMessage(), 4);
                // A failure is reported as a null location, the same as a missing or stale fix, so
                // callers cannot tell them apart.
                callback.onLocationReceived(null);
            }
        });
    }

    public static boolean hasPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public android.location.Location getLastKnownLocation() {
        android.location.Location location = null;
        // Fine permission is checked first and selects the GPS provider, and coarse permission
        // alone selects the network provider. With neither, the result is null and the manager is
        // never queried.
        if (hasPermission(mContext, "android.permission.ACCESS_FINE_LOCATION")) {
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else if (hasPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION")) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // A null from the provider is returned as it is; a non-null fix is returned only while
        // recent, and otherwise null.
        if (location == null || isRecent(location)) {
            return location;
        } else {
            return null;
        }
    }

    public final void requestFusedLocation(final LocationCallback callback) {

          // Unlike the Play Services path, no age check is applied here, so a stale fix reaches
          // the callback; a failure delivers null.
          mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<android.location.Location>() {
              @Override
              public void onSuccess(android.location.Location location) {
                  callback.onLocationReceived(location);
              }
          }).addOnFailureListener(new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                  callback.onLocationReceived(null);
              }
          });
    }


    /**
     * Wraps the private preferences file from which the constructor reads provider, latitude,
     * longitude and time.
     */
    public static final class LocationPreferences {

        public final SharedPreferences preferences;

        public LocationPreferences(Context context) {
            preferences = context.getSharedPreferences("followanalytics.preferences.falocationmanager",
                    Context.MODE_PRIVATE);
        }
    }


}
