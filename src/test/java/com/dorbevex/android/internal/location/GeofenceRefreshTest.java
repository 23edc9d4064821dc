package com.dorbevex.android.internal.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.mivario.hudsonbay.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import context.GlobalContext;
import dorbevex.core.DeviceState;
import sdk.Analytics;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GeofenceRefreshTest.PlayServices.class, GeofenceRefreshTest.DeviceGeofences.class})
public class GeofenceRefreshTest {

    /**
     * The device has Play services.
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    /**
     * Play services' geofence store: removals succeed and are recorded.
     */
    @Implements(GeofencingClient.class)
    public static class DeviceGeofences {
        static final List<String> removed = new ArrayList<>();

        @Implementation
        public Task<Void> removeGeofences(List<String> ids) {
            removed.addAll(ids);
            return Tasks.forResult(null);
        }
    }

    @After
    public void stopApp() {
        GlobalContext.context = null;
        DeviceState.INSTANCE.configured = false;
        DeviceGeofences.removed.clear();
    }

    @Test
    public void areasNoCampaignWatchesAreRemovedWhenTheAppComesToTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SessionHandler geofences = Analytics.sdk.locationManager;
        geofences.storeGeofenceIds(Arrays.asList("area-old", "area-gone"));

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("area-old", "area-gone"), DeviceGeofences.removed);
        assertEquals(new ArrayList<String>(), geofences.getGeofenceIds());
    }
}
