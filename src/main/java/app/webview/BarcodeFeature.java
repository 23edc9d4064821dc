/*
 * Immutable value that pairs a URL pattern with the screen corner it belongs to; equality, hashing
 * and the readable form are all built from those two fields.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarcodeFeature {
    public final String pattern;
    public final Corner position;

    public static enum Corner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    public BarcodeFeature(String pattern, Corner position) {
        // Only the pattern is required; position may be null, and equals, hashCode and toString
        // all accept that.
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        this.pattern = pattern;
        this.position = position;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BarcodeFeature) {
                BarcodeFeature feature = (BarcodeFeature)other;
                if (Intrinsics.areEqual(this.pattern, feature.pattern) && Intrinsics.areEqual(this.position, feature.position)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String pattern = this.pattern;
        int positionHash = 0;
        int result;
        if (pattern != null) {
            result = pattern.hashCode();
        } else {
            result = 0;
        }

        // The result is 31 * pattern hash + position hash, where a null counts as 0; e.g. pattern
        // "a" (hash 97) with no position gives 3007.
        result *= 31;
        Corner position = this.position;
        if (position != null) {
            positionHash = position.hashCode();
        }

        return result + positionHash;
    }

    public String toString() {
        // Produces e.g. BarcodeFeature(pattern=scan, position=TOP_LEFT); a null position prints as
        // null.
        StringBuilder builder = StringBuilderFactory.create("BarcodeFeature(pattern=");
        builder.append(this.pattern);
        builder.append(", position=");
        builder.append(this.position);
        builder.append(")");
        return builder.toString();
    }
}
