/*
 * Keeps the registry's allowingSavingState in step with the owner's lifecycle. Every other event,
 * such as ON_CREATE, ON_RESUME or ON_PAUSE, leaves the flag as it is, so saving stays forbidden
 * from ON_STOP until the next ON_START.
 */
package savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Allows saving into the registry once its owner starts and forbids it again once it stops.
 */
public final class SavingStateObserver implements LifecycleEventObserver {
    public final SavedStateRegistry registry;

    public SavingStateObserver(SavedStateRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            registry.allowingSavingState = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            registry.allowingSavingState = false;
        }
    }
}
