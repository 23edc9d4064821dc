/*
 * Marks a component that Recreator builds anew by reflection and then hands the owner.
 */
package savedstate;

/**
 * A component that is created anew, through its no-argument constructor, when its owner is
 * re-created.
 */
public interface AutoRecreated {
    void onRecreated(SavedStateOwner owner);
}
