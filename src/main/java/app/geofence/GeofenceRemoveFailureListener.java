/*
 * Failure callback for geofence removal that logs the exception message at level 4 through the
 * geofence manager's shared logger.
 */
package app.geofence;

import com.dorbevex.android.internal.location.GeofenceManager;

import text.StringBuilderFactory;

import com.google.android.gms.tasks.OnFailureListener;

public class GeofenceRemoveFailureListener implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {

        StringBuilder message = StringBuilderFactory.create("Failed to remove geofences : ");
        // A null message is appended as the text "null".
        message.append(e.getMessage());
        GeofenceManager.logger.logAtLevel(message.toString(), 4);
    }

    public GeofenceRemoveFailureListener(GeofenceManager handler) {
    }

}
