/*
 * Shows the system biometric prompt through authenticate and passes on only a successful match. No
 * state is shared with the login path: setListener stores a listener, and notifyLoggedIn reports
 * to it. authenticate reads no fields and keeps no prompt or signal after it returns.
 */
package biometrics;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import com.hudsonsbay.android.R;

import injection.BiometricCallback;
import kotlin.jvm.internal.Reflection;
import injector.KoinAware;

/**
 * The platform's biometric prompt. Before Android 10, or when the device has no enrolled
 * biometrics, authenticate does nothing, so the saved credentials stay unused.
 */
public final class BiometricPromptManager implements BiometricsManager, KoinAware {
    public BiometricsListener listener;

    @Override
    public void authenticate(BiometricCallback callback) {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        // The Context is looked up in the DI container's root scope on every call instead of being
        // held in a field.
        Context context = (Context) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        // canAuthenticate returns BIOMETRIC_SUCCESS only when there is usable hardware and at
        // least one enrolled biometric. Any other code, like a missing service, ends the call
        // quietly and the callback never runs.
        if (manager == null || manager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
            return;
        }
        // The title comes from the app's resources and the negative button uses the platform's own
        // cancel label.
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle(context.getString(R.string.biometric_login_title))
                .setNegativeButton(context.getString(android.R.string.cancel), context.getMainExecutor(), (dialog, which) -> {
                })
                .build();
        // The prompt is given the main executor, so onAuthenticationSucceeded, and with it the
        // callback, runs on the main thread.
        prompt.authenticate(new CancellationSignal(), context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onAuthenticated();
            }
        });
    }

    @Override
    public void setListener(BiometricsListener listener) {
        // This replaces any earlier listener; passing null makes notifyLoggedIn do nothing.
        this.listener = listener;
    }

    /**
     * Nothing is set up after a login, so the listener is told at once.
     */
    @Override
    public void notifyLoggedIn() {
        if (listener != null) {
            listener.onResult();
        }
    }
}
