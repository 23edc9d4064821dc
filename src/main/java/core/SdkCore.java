package core;

import android.content.Context;

import api.Sdk;
import app.sync.NetworkStateCallback;
import app.sync.PendingActionManager;
import dorbevex.core.DorbeVexSdk;
import lifecycle.ForegroundTracker;
import profile.UserProfile;
import tracking.ActionTracker;

/**
 * The SDK instance as the public facade ({@link sdk.Analytics#sdk}) sees it. The SDK is created
 * as this class, so the facade, the listeners and the core share one instance; the extra fields
 * name parts the core keeps under other names and hold the same objects.
 */
public class SdkCore extends DorbeVexSdk {

    /**
     * The inbox store, {@link dorbevex.core.SdkCore#sessionTracker}.
     */
    public final ActionTracker inbox;

    /**
     * The user attributes, {@link dorbevex.core.SdkCore#requestSender}.
     */
    public final UserProfile userProfile;

    /**
     * The sync worker, {@link dorbevex.core.SdkCore#messenger}.
     */
    public final PendingActionManager worker;

    /**
     * The activity lifecycle tracker, {@link dorbevex.core.SdkCore#notificationController}.
     */
    public final ForegroundTracker lifecycleTracker;

    /**
     * The connectivity callback registered by {@link sdk.Analytics#init}; null before API 24.
     */
    public NetworkStateCallback networkCallback;

    public SdkCore(Context context, Sdk.Config config) {
        super(context, config);
        inbox = sessionTracker;
        userProfile = requestSender;
        worker = messenger;
        lifecycleTracker = notificationController;
    }
}
