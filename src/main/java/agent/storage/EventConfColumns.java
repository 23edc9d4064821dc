/*
 * Package-private, so only agent.storage code reads this projection. The array field is final, but
 * its elements are not.
 */
package agent.storage;

/**
 * Columns read from the event_conf table.
 */
final class EventConfColumns {

    static final String[] COLUMNS = {"_id", "trigger_identifier", "campaign_identifier", "identifier", "threshold", "count", "operator", "triggered"};

    private EventConfColumns() {
    }
}
