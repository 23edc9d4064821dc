/*
 * Runs once, at the owner's first lifecycle event, to rebuild the components that the restored
 * state lists. It reads the restarter bundle from the registry's restoredState, takes it out,
 * loads each listed class by name and calls onRecreated on a fresh instance. The first event it
 * receives must be ON_CREATE, or it throws, so it has to be added as an observer before the owner
 * is created.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

/**
 * Once the owner is created, creates anew each component whose class name the restored state
 * lists under "androidx.savedstate.Restarter" / "classes_to_restore", then stops observing.
 */
public final class Recreator implements LifecycleEventObserver {
    public final SavedStateOwner owner;

    public Recreator(SavedStateOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_CREATE) {
            throw new AssertionError("Next event must be ON_CREATE");
        }
        // Removed before any work, so it runs at most once, even when a component below throws.
        source.getLifecycle().removeObserver(this);
        SavedStateRegistry registry = owner.getSavedStateRegistry();
        Bundle restarter = registry.restoredState == null ? null
                : registry.restoredState.getBundle("androidx.savedstate.Restarter");
        if (restarter == null) {
            return;
        }
        // The entry is used once, as a restored entry read through its key would be.
        registry.restoredState.remove("androidx.savedstate.Restarter");
        // A restarter bundle without this list fails the whole ON_CREATE dispatch instead of being
        // skipped.
        ArrayList<String> classes = restarter.getStringArrayList("classes_to_restore");
        if (classes == null) {
            throw new IllegalStateException("Bundle with restored state for the component "
                    + "\"androidx.savedstate.Restarter\" must contain list of strings by the key "
                    + "\"classes_to_restore\"");
        }
        // Each class is loaded without being initialised and must implement AutoRecreated, or
        // asSubclass throws ClassCastException, which is not caught. It also needs a usable
        // no-argument constructor. The first failure stops the loop, so later classes are not
        // recreated.
        for (String className : classes) {
            try {
                Class.forName(className, false, Recreator.class.getClassLoader())
                        .asSubclass(AutoRecreated.class)
                        .getDeclaredConstructor()
                        .newInstance()
                        .onRecreated(owner);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to instantiate " + className, e);
            }
        }
    }
}
