/*
 * Success callback for geofence removal that logs each removed id and deletes it from the
 * manager's stored id list, then saves that list.
 */
package app.geofence;

import com.dorbevex.android.internal.location.GeofenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import text.util.StringAppender;

import com.google.android.gms.tasks.OnSuccessListener;

public class GeofenceRemoveSuccessListener implements OnSuccessListener<Object> {
    public final GeofenceManager client;
    public final List identifiers;

    @Override
    public void onSuccess(Object result) {

        Void ignored = (Void) result;
        // This is read before the loop; the same list object is changed in place and then passed
        // back to storeGeofenceIds.
        List storedIds = this.client.getGeofenceIds();
        StringBuilder message = new StringBuilder();
        message.append(
            "The following geofences were removed with success : ");
        message.append("\n");
        message.append("-------------");
        message.append("\n");
        Iterator iterator = this.identifiers.iterator();


        while (iterator.hasNext()) {
            String identifier = (String) iterator.next();
            StringAppender.append(message, "Geofence request identifier : ", identifier, "\n");
            ((ArrayList) storedIds).remove(identifier);
        }

        message.append("-------------");
        message.append("\n");
        GeofenceManager.logger.log(message.toString());
        this.client.storeGeofenceIds(storedIds);
    }

    public GeofenceRemoveSuccessListener(GeofenceManager client, List identifiers) {
        super();
        this.client = client;
        this.identifiers = identifiers;
    }
}
