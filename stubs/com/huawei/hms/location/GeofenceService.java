package com.huawei.hms.location;

/**
 * Stand-in for Huawei's geofence service (HMS Location Kit), which can't be had here.
 */
public class GeofenceService {
}
