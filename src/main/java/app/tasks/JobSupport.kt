/*
 * The base of a job whose whole state lives in one volatile field that changes only through
 * compare-and-set on stateUpdater.
 */
package app.tasks

import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A job whose state (a node, a node list, [Empty] or a final value) is swapped atomically through
 * [stateUpdater].
 */
abstract class JobSupport : Job {
    /**
     * Starts as Empty.EMPTY, meaning active with no nodes.
     */
    @Volatile @JvmField var state: Any? = Empty.EMPTY

    companion object {
        /**
         * The updater needs the volatile field named "state", so renaming that field breaks it
         * when the class loads.
         */
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<JobSupport, Any> =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport::class.java, Any::class.java, "state")
    }
}
