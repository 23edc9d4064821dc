/*
 * Holds one stored event condition of a trigger with its counter and latch; the predicates
 * classify it only by identifier and, for location, also by the event's name.
 */
package triggers;

/**
 * An event configuration of a trigger: how many times (count) its event has been seen, compared
 * with threshold through operator. The launch-count configuration compares the app launch count
 * instead, and the location configuration tests whether the device is inside an area.
 */
public class EventConf {

    /**
     * Identifier of the configuration that counts app launches.
     */
    public static final String LAUNCH_COUNT = "app_launch_count";

    /**
     * Identifier of the configuration that tests the device's location.
     */
    public static final String LOCATION = "location_event";

    /**
     * Row id in event_conf; 0 before it is stored.
     */
    public long id;

    public String identifier;
    public int threshold;
    public int count;

    /**
     * Operator value as EnumCodes codes it; 0 when unset.
     */
    public int operator;

    /**
     * Latched once the configuration has been met.
     */
    public boolean triggered;

    public ConfEvent event;

    /**
     * True for the configuration met on an exact app launch count.
     */
    public boolean isCounted() {
        // The constant is the receiver, so a null identifier gives false instead of throwing.
        return LAUNCH_COUNT.equals(identifier);
    }

    /**
     * Same as isCounted.
     */
    public boolean isLaunchCount() {
        return isCounted();
    }

    /**
     * True for a configuration met while the device is inside its event's area.
     */
    public boolean isLocationEvent() {
        // Needs both the location identifier and an attached "IsInArea" event; a null event gives
        // false.
        return LOCATION.equals(identifier) && event != null && "IsInArea".equals(event.name);
    }
}
