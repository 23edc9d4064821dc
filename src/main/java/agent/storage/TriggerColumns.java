/*
 * Package-private projection, and the private constructor keeps the holder from being
 * instantiated.
 */
package agent.storage;

/**
 * Columns read from the triggers table.
 */
final class TriggerColumns {

    static final String[] COLUMNS = {"_id", "trigger_conf_identifier", "campaign_identifier", "boolean_logic", "app_launch_count"};

    private TriggerColumns() {
    }
}
