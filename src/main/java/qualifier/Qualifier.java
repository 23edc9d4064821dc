/*
 * One immutable text. Qualifier has no equals override, so two qualifiers must be compared through
 * value.
 */
package qualifier;

/**
 * Tells apart two definitions of the same type, or names a scope.
 */
public final class Qualifier {
    public final String value;

    public Qualifier(String value) {
        this.value = value;
    }
}
