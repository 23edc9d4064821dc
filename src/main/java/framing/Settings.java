/*
 * Keeps up to ten int settings indexed by id, and presentFlags records which ids were set, so a
 * default can be told apart from an explicit value. mergeFrom layers another instance's set values
 * on top of this one's.
 */
package framing;

import kotlin.jvm.internal.Intrinsics;

public final class Settings {
    // one bit per id, set when the matching entry in values holds a value
    public int presentFlags;
    /**
     * Indexed by id, and an entry counts only when its bit in presentFlags is set. For example,
     * setValue(7, 1000) sets bit 128 and stores values[7] = 1000.
     */
    public final int[] values = new int[10];

    /**
     * Ids outside 0..9 are silently ignored; a valid id sets its flag bit and overwrites any
     * earlier value.
     */
    public final Settings setValue(int id, int value) {
        if (id >= 0) {
            int[] iArr = this.values;
            if (id < iArr.length) {
                this.presentFlags = (1 << id) | this.presentFlags;
                iArr[id] = value;
            }
        }
        return this;
    }

    /**
     * Id 7 is read only when its bit is set (1 << 7 = 128); otherwise 65535 is returned.
     */
    public final int getInitialWindowSize() {
        return (this.presentFlags & 128) != 0 ? this.values[7] : 65535;
    }

    /**
     * Copies only ids flagged in other; ids absent there keep this object's values.
     */
    public final void mergeFrom(Settings other) {
        // Fails at once on a null other, before any value is copied.
        Intrinsics.checkNotNullParameter(other, "other");
        for (int i = 0; i < 10; i++) {
            if ((other.presentFlags & (1 << i)) != 0) {
                setValue(i, other.values[i]);
            }
        }
    }
}
