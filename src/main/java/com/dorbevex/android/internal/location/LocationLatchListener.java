/*
 * Hands an asynchronous location result to a blocking caller: the location, null included, goes
 * into slot 0 of the shared array, then the latch counts down.
 */
package com.dorbevex.android.internal.location;

import android.location.Location;

import java.util.concurrent.CountDownLatch;

public class LocationLatchListener implements LocationService.LocationCallback {

    public final Location[] locations;
    public final CountDownLatch latch;

    public LocationLatchListener(LocationService manager, Location[] locations, CountDownLatch latch) {
        this.locations = locations;
        this.latch = latch;
    }

    @Override
    public void onLocationReceived(final Location location) {
        locations[0] = location;
        latch.countDown();
    }
}
