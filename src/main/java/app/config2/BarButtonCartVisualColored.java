/*
 * Holds a bar button cart visual made of a title position and a color string, compared by value.
 * The title position also goes to the parent constructor, so the inherited value field refers to
 * the same object as type. equals, hashCode and toString read only type and color.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonCartVisualColored extends BarButtonCartVisual {
    public final TitlePosition type;
    public final String color;

    @Override
    public TitlePosition getType() {
        return this.type;
    }

    public BarButtonCartVisualColored(final TitlePosition type, final String color) {
        super(type);
        this.type = type;
        this.color = color;
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof BarButtonCartVisualColored) {
                final BarButtonCartVisualColored barButtonCartVisualColored = (BarButtonCartVisualColored) other;
                if (Intrinsics.areEqual(this.type, barButtonCartVisualColored.type)) {
                    if (Intrinsics.areEqual(this.color, barButtonCartVisualColored.color)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final TitlePosition type = this.type;
        final int hashCode = (type != null) ? type.hashCode() : 0;
        final String color = this.color;
        // The hash is type's hash times 31 plus color's hash, using 0 for either when null. For
        // example, type hash 10 and color hash 3 give 313.
        return hashCode * 31 + ((color != null) ? color.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("BarButtonCartVisualColored(type=").append(this.type).append(", color=").append(this.color).append(")").toString();
    }

}
