/*
 * Lists every column CursorParser.parseEvent reads by name, and the private constructor keeps the
 * holder from being instantiated.
 */
package agent.storage;

/**
 * Columns read from the events table.
 */
final class BarcodeEvent {

    static final String[] COLUMNS = {"_id", "event_conf_identifier", "campaign_identifier", "name", "is_unless_event", "type", "detail_string", "unless_event_triggered", "detail_key", "detail_values"};

    private BarcodeEvent() {
    }
}
