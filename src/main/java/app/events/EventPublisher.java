package app.events;

import bus.EventQueue;

/**
 * Each publisher owns one queue, and every published event is posted to it.
 */
public final class EventPublisher {

    public final EventQueue<Object> queue = new EventQueue<>();

    public EventPublisher() {
    }

    public final void publish(Object event) {
        this.queue.post(event);
    }
}
