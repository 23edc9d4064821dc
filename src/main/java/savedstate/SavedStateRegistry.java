/*
 * Holds shared mutable state and no logic. Recreator reads and trims restoredState, and
 * SavingStateObserver toggles allowingSavingState; nothing here synchronises access.
 */
package savedstate;

import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;

/**
 * The saved state of one owner, as SavedStateController restores and saves it: the providers that
 * each contribute a bundle under their key, the bundle restored for them, whether that restore has
 * happened, and whether saving is allowed (only while the owner is started).
 */
public final class SavedStateRegistry {
    /**
     * Keyed by the provider's key; SafeIterableMap allows entries to be removed while it is being
     * iterated.
     */
    public final SafeIterableMap<String, SavedStateProvider> components = new SafeIterableMap<>();
    /**
     * Null until a restore supplies a bundle; entries are removed from it once they have been
     * used.
     */
    public Bundle restoredState;
    public boolean restored;
    public boolean allowingSavingState = true;

    /**
     * Gives the state to save under its key.
     */
    public interface SavedStateProvider {
        Bundle saveState();
    }
}
