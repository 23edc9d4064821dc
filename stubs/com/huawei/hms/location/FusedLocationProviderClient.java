package com.huawei.hms.location;

import android.location.Location;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for Huawei's fused location client (HMS Location Kit), which can't be had here. It
 * knows no location: the last location is null.
 */
public class FusedLocationProviderClient {

    public Task<Location> getLastLocation() {
        return new Task<>(null, null);
    }
}
