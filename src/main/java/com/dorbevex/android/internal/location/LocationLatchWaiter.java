/*
 * Stores the delivered location, which may be null, in the first element of the caller's array,
 * then releases the latch; a thread awaiting the latch sees that write.
 */
package com.dorbevex.android.internal.location;

import android.location.Location;

import java.util.concurrent.CountDownLatch;

public class LocationLatchWaiter implements LocationService.LocationCallback {

    public final Location[] locations;
    public final CountDownLatch latch;

    public LocationLatchWaiter(LocationService manager, Location[] locations, CountDownLatch latch) {
        this.locations = locations;
        this.latch = latch;
    }

    @Override
    public void onLocationReceived(final Location location) {
        locations[0] = location;
        latch.countDown();
    }
}
