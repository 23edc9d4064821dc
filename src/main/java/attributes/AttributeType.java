/*
 * The value types an attribute can be sent as, stored by constant name.
 */
package attributes;

/**
 * The type a user attribute value is sent as; stored by name.
 */
public enum AttributeType {
    STRING, LONG, DOUBLE, INTEGER, BOOLEAN, FLOAT, BIG_DECIMAL
}
