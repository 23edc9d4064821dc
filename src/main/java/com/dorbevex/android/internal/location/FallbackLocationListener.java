package com.dorbevex.android.internal.location;

import android.location.Location;

/**
 * The listener used for getting the device location as a fallback on
 * {@link LocationService}.<br> If the current {@link Location} argument is not available, it will
 * use the stored last one.
 */
public class FallbackLocationListener implements LocationService.LocationCallback {
    public final LocationService.LocationCallback mDelegate;
    public final LocationService mProvider;

    public FallbackLocationListener(LocationService manager, LocationService.LocationCallback listener) {
        mProvider = manager;
        mDelegate = listener;
    }

    @Override
    public void onLocationReceived(Location location) {
        // A null location is replaced by the provider's stored last location, which is restored
        // from preferences and can itself be null.
        if (location == null) {
            location = mProvider.lastLocation;
        }
        mDelegate.onLocationReceived(location);
    }
}
