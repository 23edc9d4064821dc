/*
 * Forwards each published event to the subject's current subscribers; a subscriber that joins
 * later does not receive earlier events.
 */
package app.events;

import io.reactivex.subjects.PublishSubject;

public final class EventPublisher {

    public final PublishSubject<Object> queue = PublishSubject.create();

    public EventPublisher() {
    }

    public final void publish(Object event) {
        this.queue.onNext(event);
    }
}
