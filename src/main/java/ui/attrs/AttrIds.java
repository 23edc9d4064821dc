/*
 * Holds two fixed int arrays: viewAttrIds with seven entries and themeAttrIds with two.
 */
package ui.attrs;

public final class AttrIds {
    public static final int[] viewAttrIds = {16842931, 2130969079, 2130969080, 2130969081, 2130969130, 2130969140, 2130969141};
    public static final int[] themeAttrIds = {2130969069, 2130969391};
}
