package com.huawei.hms.location;

/**
 * Stand-in for Huawei's geofence (HMS Location Kit), which can't be had here.
 */
public class Geofence {

    private final String uniqueId;

    /**
     * HMS builds geofences with Geofence.Builder.
     */
    public Geofence(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
