/*
 * Pairs a listener with a ResultHandler. When onAuthenticated fires, it passes that handler to the
 * listener, so the listener decides what runs after a successful prompt.
 */
package injection;

import app.injection.ResultHandler;

/**
 * Waits for the biometric prompt shown for a found login form; on success the listener fills the
 * form through the runner.
 */
public final class BiometricCallback {
    public final Listener listener;
    public final ResultHandler runner;

    public BiometricCallback(String formSelector, Listener listener, ResultHandler runner) {
        this.listener = listener;
        this.runner = runner;
    }

    public void onAuthenticated() {
        listener.onAuthenticated(runner);
    }

    public interface Listener {
        void onAuthenticated(ResultHandler runner);
    }
}
