package app.geofence;

import com.dorbevex.android.internal.location.SessionHandler;

import text.StringBuilderFactory;

import tasks.FailureCallback;

/**
 * Logs geofence removal failures at level 4. A null exception message is appended as "null".
 */
public class GeofenceRemoveFailureListener implements FailureCallback {

    @Override
    public void handleFailure(Exception e) {

        StringBuilder message = StringBuilderFactory.create("Failed to remove geofences : ");
        message.append(e.getMessage());
        SessionHandler.logger.logAtLevel(message.toString(), 4);
    }

    public GeofenceRemoveFailureListener(SessionHandler handler) {
    }

}
