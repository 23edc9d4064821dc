package savedstate;

import androidx.savedstate.SavedStateRegistry;

import owner.LifecycleProvider;

/**
 * A lifecycle provider that also exposes its SavedStateRegistry.
 */
public interface SavedStateOwner extends LifecycleProvider {
    SavedStateRegistry getSavedStateRegistry();
}
