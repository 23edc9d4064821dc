/*
 * Only code in agent.storage can reach COLUMNS, and the private constructor keeps the class from
 * being instantiated.
 */
package agent.storage;

/**
 * Columns read from the geofencing_areas table.
 */
final class NavigateEvent {

    static final String[] COLUMNS = {"_id", "trigger_conf_identifier", "campaign_identifier", "area_id", "latitude", "longitude", "radius", "monitored"};

    private NavigateEvent() {
    }
}
