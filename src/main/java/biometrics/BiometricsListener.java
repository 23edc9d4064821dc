/*
 * Has one method, onResult, with no arguments; BiometricPromptManager calls it from
 * notifyLoggedIn.
 */
package biometrics;

/**
 * Told when the biometric handling that follows a login has finished.
 */
public interface BiometricsListener {
    void onResult();
}
