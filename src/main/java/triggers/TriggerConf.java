/*
 * Data holder for a campaign's trigger setup, with two read-only checks over its everyTime flag
 * and trigger list.
 */
package triggers;

import java.util.List;

/**
 * A campaign's trigger configuration: the triggers whose results combine under booleanLogic, the
 * geofencing areas it watches and the events that cancel it.
 */
public class TriggerConf {

    /**
     * Row id in triggers_confs; 0 before it is stored.
     */
    public long id;

    /**
     * True when the campaign may be shown again each time its triggers are met.
     */
    public boolean everyTime;

    /**
     * Boolean logic value as EnumCodes codes it; 0 when unset.
     */
    public int booleanLogic;

    public List<Trigger> triggers;

    public List<GeofencingArea> areas;

    public UnlessEventConf unlessEvent;

    /**
     * Returns the flag alone, unlike isValid, which also needs triggers.
     */
    public boolean isEveryTime() {
        return everyTime;
    }

    /**
     * True for a campaign shown again each time its triggers are met, as long as it has triggers.
     */
    public boolean isValid() {
        // everyTime false makes it invalid whatever the triggers are; with everyTime true, a null
        // or empty list is invalid too.
        return everyTime && triggers != null && !triggers.isEmpty();
    }
}
