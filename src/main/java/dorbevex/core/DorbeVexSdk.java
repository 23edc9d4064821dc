package dorbevex.core;

import android.content.Context;

import com.dorbevex.android.internal.location.GeofenceManager;

import api.Sdk;
import app.notification.PushNotificationHandler;
import app.session.SessionManager;
import app.sync.PendingActionManager;

/**
 * The SDK instance under the name its listeners use. The extra fields name parts that
 * {@link SdkCore} builds and keeps under other names; each holds the same object.
 */
public class DorbeVexSdk extends SdkCore {

    /**
     * The session manager, {@link SdkCore#pushManager}.
     */
    public final SessionManager sessionManager;

    /**
     * The sync worker, {@link SdkCore#messenger}.
     */
    public final PendingActionManager pendingActionManager;

    /**
     * The push notification handler, {@link SdkCore#inAppManager}.
     */
    public final PushNotificationHandler notificationHandler;

    /**
     * The geofence manager, {@link SdkCore#locationManager}.
     */
    public final GeofenceManager sessionHandler;

    public DorbeVexSdk(Context context, Sdk.Config config) {
        super(context, config);
        sessionManager = pushManager;
        pendingActionManager = messenger;
        notificationHandler = inAppManager;
        sessionHandler = locationManager;
    }
}
