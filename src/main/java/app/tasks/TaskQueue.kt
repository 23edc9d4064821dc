package app.tasks

import app.collections.ObjectQueue
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Base of a loop that runs queued tasks and keeps a weighted count of its users.
 */
abstract class TaskQueue : CoroutineDispatcher() {

    var pending = false // Set once a non-blocking user has acquired this loop.
    var counter = 0L // Weighted use count: a blocking user counts 1 shl 32, any other user 1.
    var queue: ObjectQueue? = null

    /**
     * True while at least one blocking user holds the loop, or once 2^32 non-blocking acquisitions
     * have piled up.
     */
    val isSaturated get() = counter >= weightOf(blocking = true)

    fun enqueue(item: Task<*>) = (queue ?: ObjectQueue().also { queue = it }).add(item)

    fun runNext(): Boolean {
        val next = queue?.remove<Task<*>>() ?: return false
        next.run()
        return true
    }

    fun weightOf(blocking: Boolean) = if (blocking) 1L shl 32 else 1L

    open fun onIdle() {}

    fun acquire(blocking: Boolean) {
        counter += weightOf(blocking)
        if (!blocking) pending = true
    }

    fun release(blocking: Boolean) {
        counter -= weightOf(blocking)
        // Zero or less means no users remain; onIdle runs only if some non-blocking user ever
        // acquired.
        if (counter > 0) return
        if (pending) onIdle()
    }
}
