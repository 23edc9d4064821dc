/*
 * Namespace class for PendingIntentRequest, which pairs an intent fixed at construction with an
 * abstract finish whose meaning each subclass supplies.
 */
package instanceid;

import android.content.Intent;

/**
 * Hands intents to a bound service.
 */
public final class ServiceConnectionBridge {
    /**
     * An intent handed to the service, finished once the service is done with it or took too long.
     */
    public abstract static class PendingIntentRequest {
        public final Intent intent;

        public PendingIntentRequest(Intent intent) {
            this.intent = intent;
        }

        public abstract void finish();
    }
}
