package com.dorbevex.android.internal.location;

import android.location.Location;

/**
 * The listener used for getting the device location as a fallback on
 * {@link LocationService}.<br> If the current {@link Location} argument is not available, it will
 * use the stored last one.
 */
public class CachedLocationListener implements LocationService.LocationCallback {
    public final LocationService.LocationCallback mDelegate;
    public final LocationService mProvider;

    public CachedLocationListener(LocationService manager, LocationService.LocationCallback listener) {
        mProvider = manager;
        mDelegate = listener;
    }

    @Override
    public void onLocationReceived(Location location) {
        // A null location falls back to the provider's last location, restored from preferences at
        // construction. That fallback may also be null.
        if (location == null) {
            location = mProvider.lastLocation;
        }
        mDelegate.onLocationReceived(location);
    }
}
