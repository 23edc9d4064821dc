package com.huawei.hms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Huawei's geofence event data (HMS Location Kit), which can't be had here. Without
 * the kit no intent carries geofence data, so none is read from an intent.
 */
public class GeofenceData {

    public static GeofenceData getDataFromIntent(Intent intent) {
        return null;
    }

    public boolean isSuccess() {
        return false;
    }

    /**
     * 0 is none of the kit's enter, exit or dwell conversions.
     */
    public int getConversion() {
        return 0;
    }

    public List<Geofence> getConvertingGeofenceList() {
        return Collections.emptyList();
    }

    public int getErrorCode() {
        return 0;
    }
}
