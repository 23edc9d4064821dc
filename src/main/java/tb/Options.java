/*
 * An immutable pair of flags. The BeanDefinition defaults use false for both, so a defaulted
 * definition is neither created early nor allowed to override.
 */
package tb;

/**
 * Definition options: whether a single is made when the container starts, and whether it may
 * replace an earlier definition of the same type.
 */
public final class Options {
    public final boolean isCreatedAtStart;
    public final boolean override;

    public Options(boolean isCreatedAtStart, boolean override) {
        this.isCreatedAtStart = isCreatedAtStart;
        this.override = override;
    }
}
