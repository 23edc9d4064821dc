/*
 * One method through which nav items hand their events to the bound section.
 */
package navevents

/**
 * Receives the events of the nav bar buttons bound to it.
 */
interface NavEventSink {
    fun handleEvent(event: NavEvent)
}
