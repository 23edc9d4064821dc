/*
 * Serves only as a namespace: the private constructor stops instances.
 */
package core;

import dorbevex.core.SdkCore;
import lifecycle.ForegroundTracker;

/**
 * Links the SDK's lifecycle tracker to the SDK instance it reports foreground changes to.
 */
public final class CoreController {

    private CoreController() {
    }

    /**
     * The host a ForegroundTracker reaches the SDK's session manager and geofence manager through.
     */
    public static final class ServiceHolder implements ForegroundTracker.ForegroundHost {

        /**
         * Fixed at construction, so a ServiceHolder always reports to the one SdkCore it was built
         * with.
         */
        public final SdkCore owner;

        public ServiceHolder(SdkCore owner) {
            this.owner = owner;
        }
    }
}
