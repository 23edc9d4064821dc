/*
 * Linear remap helper. For example, value 5, origin 2, factor 3 and offset 1 give (5−2)×3+1 = 10.
 */
package app.core;

public final class FloatMath {
    public static final float scaleWithOffset(float value, float origin, float factor, float offset) {
        return (value - origin) * factor + offset;
    }
}
