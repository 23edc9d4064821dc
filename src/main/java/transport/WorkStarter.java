/*
 * Abstract base that only holds the SynchronizationGuard, fixed at construction; subclasses supply
 * the critical section's body through the interface.
 */
package transport;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Schedules upload work for every active transport context: execute() does it, and runs only
 * inside guard's critical section.
 */
public abstract class WorkStarter implements SynchronizationGuard.CriticalSection<Object> {
    public final SynchronizationGuard guard;

    public WorkStarter(SynchronizationGuard guard) {
        this.guard = guard;
    }
}
