/*
 * Groups a trigger's EventConf list under one logic value and finds the area that a location
 * condition depends on.
 */
package triggers;

import java.util.List;

/**
 * One trigger: event configurations whose results combine under booleanLogic. Under the
 * "sequence" logic they must be met in order.
 */
public class Trigger {

    /**
     * Row id in triggers; 0 before it is stored.
     */
    public long id;

    public int booleanLogic;

    public List<EventConf> events;

    /**
     * The area id of the first "IsInArea" location event of this trigger, or null when the trigger
     * does not depend on the device's location.
     */
    public String getTriggerZone() {
        // A null list means no location dependency and gives null.
        if (events != null) {
            for (EventConf conf : events) {
                if (conf.isLocationEvent()) {
                    // isLocationEvent has already checked that event is non-null; list order
                    // decides which area is returned when there are several.
                    return conf.event.areaId;
                }
            }
        }
        return null;
    }
}
