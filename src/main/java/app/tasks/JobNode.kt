package app.tasks

import app.nodes.Node
import app.nodes.Removed
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

abstract class JobNode<J : Job>(@JvmField val job: J) : Node(), Incomplete, DisposableHandle
{
    override val list: NodeList? get() = null
    override val isActive get() = true

    override fun dispose() {
        val jobSupport = job as JobSupport
        while (true) {
            val state = jobSupport.state
            when {
                state is JobNode<*> -> {
                    // A node that is the job's whole state resets the job to the empty state.
                    if (state !== this) return
                    // If the CAS fails, the state changed concurrently, so the loop re-reads it
                    // and decides again.
                    if (JobSupport.stateUpdater.compareAndSet(jobSupport, this, Empty.EMPTY)) return
                }
                state is Incomplete && state.list != null -> {
                    // Unlink this node from the job's node list.
                    while (true) {
                        val next = nextNode
                        if (next is Removed) return // Already removed
                        if (next === this) return // Not linked into a list

                        next as Node
                        // The next node's Removed wrapper is created once and cached on it, so
                        // later removals reuse the same marker.
                        val removed = next._removedRef
                                ?: Removed(next).also { Node.removedRefUpdater.lazySet(next, it) }
                        // Only the thread that wins this CAS unlinks; on failure next is re-read
                        // and the steps repeat.
                        if (Node.nextUpdater.compareAndSet(this, next, removed)) {
                            next.unlink(null)
                            return
                        }
                    }
                }
                else -> return
            }
        }
    }
}
