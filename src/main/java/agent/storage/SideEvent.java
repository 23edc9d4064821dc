/*
 * The key column here is "id", not "_id", and parseMessage reads data, state and added_time.
 */
package agent.storage;

/**
 * Columns read from the fa_push_message table.
 */
final class SideEvent {

    static final String[] COLUMNS = {"id", "type", "data", "state", "added_time"};

    private SideEvent() {
    }
}
