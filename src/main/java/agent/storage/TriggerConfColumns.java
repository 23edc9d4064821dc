/*
 * Includes every column CursorParser.parseTriggerConf reads by name: _id, every_time and
 * boolean_logic.
 */
package agent.storage;

/**
 * Columns read from the triggers_confs table.
 */
final class TriggerConfColumns {

    static final String[] COLUMNS = {"_id", "campaign_identifier", "every_time", "boolean_logic"};

    private TriggerConfColumns() {
    }
}
