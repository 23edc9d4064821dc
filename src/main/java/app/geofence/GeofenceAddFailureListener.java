/*
 * Failure callback for geofence registration that logs the exception message at level 4 through
 * the geofence manager's shared logger.
 */
package app.geofence;

import com.dorbevex.android.internal.location.GeofenceManager;

import text.StringBuilderFactory;

import com.google.android.gms.tasks.OnFailureListener;

public class GeofenceAddFailureListener implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {
        // A null message is appended as the text "null".
        StringBuilder message = StringBuilderFactory.create("Failed to register geofences : ");
        message.append(e.getMessage());
        GeofenceManager.logger.logAtLevel(message.toString(), 4);
    }

    public GeofenceAddFailureListener(GeofenceManager handler) {
    }

}
