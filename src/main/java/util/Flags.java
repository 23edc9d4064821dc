/*
 * A single bitwise test where any shared bit suffices: flags 0b0100 with mask 0b0110 is true, and
 * mask 0 always gives false.
 */
package util;

/**
 * Bit flag helpers.
 */
public final class Flags {

    private Flags() {
    }

    /**
     * True when any bit of mask is set in flags.
     */
    public static boolean isSet(int flags, int mask) {
        return (flags & mask) != 0;
    }
}
