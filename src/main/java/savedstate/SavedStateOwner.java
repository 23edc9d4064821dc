/*
 * LifecycleOwner that also hands out the SavedStateRegistry holding its saved state.
 */
package savedstate;


import androidx.lifecycle.LifecycleOwner;

public interface SavedStateOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
