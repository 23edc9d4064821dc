/*
 * Success callback for geofence registration that logs each registered request id and adds it to
 * the manager's stored id list, then saves that list. The log is written before the list is saved.
 */
package app.geofence;

import com.dorbevex.android.internal.location.GeofenceManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.google.android.gms.tasks.OnSuccessListener;

public class GeofenceAddSuccessListener implements OnSuccessListener<Object> {
    public final GeofenceManager client;
    public final GeofencingRequest geofenceRequest;

    @Override
    public void onSuccess(Object result) {

        Void ignored = (Void) result;
        StringBuilder message = new StringBuilder();
        message.append(
            "The following geofences were added with success : ");
        message.append("\n");
        message.append("-------------");
        message.append("\n");
        // This list is cast to ArrayList in the loop, so getGeofenceIds must return one or the add
        // throws ClassCastException.
        List storedIds = this.client.getGeofenceIds();
        GeofencingRequest request = this.geofenceRequest;
        // A null request throws here, before anything is logged or stored.
        Objects.requireNonNull(request);

        ArrayList geofences = new ArrayList();
        geofences.addAll(request.getGeofences());
        Iterator iterator = geofences.iterator();


        while (iterator.hasNext()) {
            String requestId = ((Geofence) iterator.next()).getRequestId();
            message.append(
                "Geofence request identifier : ");
            message.append(requestId);
            message.append("\n");
            ((ArrayList) storedIds).add(requestId);
        }

        message.append("-------------");
        message.append("\n");
        GeofenceManager.logger.log(message.toString());
        this.client.storeGeofenceIds(storedIds);
    }

    public GeofenceAddSuccessListener(GeofenceManager client, GeofencingRequest geofenceRequest) {
        super();
        this.client = client;
        this.geofenceRequest = geofenceRequest;
    }
}
