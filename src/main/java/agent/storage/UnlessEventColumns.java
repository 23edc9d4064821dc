/*
 * Package-private projection, and the private constructor means the holder is never instantiated.
 */
package agent.storage;

/**
 * Columns read from the unless_event table.
 */
final class UnlessEventColumns {

    static final String[] COLUMNS = {"_id", "trigger_conf_identifier", "campaign_identifier", "boolean_logic"};

    private UnlessEventColumns() {
    }
}
