/*
 * Holds one public constant array of twelve integer values.
 */
package app.res.attrs;

public final class AttributeIds {
   public static final int[] attributeIds = new int[]{
       16842948, 16842987, 16842993, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130969078, 2130969322, 2130969366, 2130969377
   };
}
