/*
 * Unlike the other projections in this package, it lists neither an _id nor an id column.
 */
package agent.storage;

/**
 * Columns read from the user_attribute table.
 */
final class UserAttributeColumns {

    static final String[] COLUMNS = {"customer_id", "customer_id_type", "attribute_key", "attribute_value", "attribute_type", "attribute_added_time", "action_type"};

    private UserAttributeColumns() {
    }
}
