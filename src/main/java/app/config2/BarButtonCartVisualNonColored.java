/*
 * Holds a bar button cart visual with only a title position, compared by value. The constructor
 * hands the position to the parent too, so value and type refer to the same object. equals,
 * hashCode and toString use type alone.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonCartVisualNonColored extends BarButtonCartVisual {
    public final TitlePosition type;

    @Override
    public TitlePosition getType() {
        return this.type;
    }

    public BarButtonCartVisualNonColored(final TitlePosition type) {
        super(type);
        this.type = type;
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof BarButtonCartVisualNonColored) {
                final BarButtonCartVisualNonColored barButtonCartVisualNonColored = (BarButtonCartVisualNonColored) other;
                if (Intrinsics.areEqual(this.type, barButtonCartVisualNonColored.type)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final TitlePosition type = this.type;
        // A null type hashes to 0, which stays consistent with equals, since two null types count
        // as equal.
        return (type != null) ? type.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "BarButtonCartVisualNonColored(type=" + this.type + ")";
    }

}
