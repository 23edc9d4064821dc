/*
 * Plain data holder: a stored row id, a logic value and the ConfEvent list, with no behaviour of
 * its own.
 */
package triggers;

import java.util.List;

/**
 * The events that cancel a triggered campaign, combined under booleanLogic.
 */
public class UnlessEventConf {

    /**
     * Row id in unless_event; 0 before it is stored.
     */
    public long id;

    public int booleanLogic;

    public List<ConfEvent> events;
}
