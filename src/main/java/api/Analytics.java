/*
 * The private constructor means no instance is made through this class, so it serves only for its
 * nested MessageHandler and the statics it inherits.
 */
package api;

/**
 * The SDK facade under the name the in-app views use; adds the handler type they hold.
 */
public class Analytics extends sdk.Analytics {

    /**
     * Receives the events of a campaign's buttons.
     */
    public interface MessageHandler {
        void onEvent(sdk.Analytics.Event event);
    }

    private Analytics() {
    }
}
