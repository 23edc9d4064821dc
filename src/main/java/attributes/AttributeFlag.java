/*
 * Action types for a user attribute change, each carrying the string that is stored and sent; for
 * example, SET_ADD carries "add".
 */
package attributes;

/**
 * What a stored user attribute does to the attribute: set it (NONE), add its value to a set,
 * remove its value from a set, or empty the set. value is the stored and sent action type.
 */
public enum AttributeFlag {
    NONE("none"), SET_ADD("add"), SET_REMOVE("remove"), SET_EMPTY("empty");

    public final String value;

    AttributeFlag(String value) {
        this.value = value;
    }
}
