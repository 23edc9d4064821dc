/*
 * BiometricPromptManager implements it, and setListener names the listener that notifyLoggedIn
 * later reports to.
 */
package biometrics;

import injection.BiometricCallback;

/**
 * Unlocks saved credentials with the device's biometrics.
 */
public interface BiometricsManager {
    /**
     * Asks the user to authenticate; the callback hears only of a success.
     */
    void authenticate(BiometricCallback callback);

    void setListener(BiometricsListener listener);

    /**
     * Called when the user is logged in.
     */
    void notifyLoggedIn();
}
