/*
 * Connects a SavedStateRegistry to its owner's lifecycle and moves the registry's data in and out
 * of one Bundle entry under a fixed key. performRestore must run once, while the owner is still
 * INITIALIZED; it adds a Recreator and a SavingStateObserver and marks the registry restored.
 * performSave merges the restored bundle with the current output of every registered provider.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Iterator;
import java.util.Map;

public final class SavedStateController {
    public final SavedStateRegistry registry;
    public final SavedStateOwner owner;

    public SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }

    public void performRestore(Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException(
                    "Restarter must be created only during owner's initialization stage");
        }

        lifecycle.addObserver(new Recreator(owner));
        SavedStateRegistry savedStateRegistry = registry;
        // the registry can only be restored once
        if (savedStateRegistry.restored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null bundle leaves restoredState as it was; restored is set either way, so a second
        // call throws.
        if (savedState != null) {
            savedStateRegistry.restoredState = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.addObserver(new SavingStateObserver(savedStateRegistry));
        savedStateRegistry.restored = true;
    }

    public void performSave(Bundle outBundle) {
        SavedStateRegistry savedStateRegistry = registry;
        Bundle components = new Bundle();
        Bundle restoredState = savedStateRegistry.restoredState;
        // Copying the restored data first keeps entries whose providers have not registered again;
        // a provider under the same key overwrites its old entry.
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        Iterator<Map.Entry<String, SavedStateRegistry.SavedStateProvider>> iterator = savedStateRegistry.components.iteratorWithAdditions();
        while (iterator.hasNext()) {
            Map.Entry<String, SavedStateRegistry.SavedStateProvider> entry = iterator.next();
            components.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
