/*
 * remove returns null on an empty queue, and its unchecked cast fails only where the caller uses
 * the item.
 */
package app.collections

/**
 * First-in, first-out queue of items of any type.
 */
class ObjectQueue {
    private val items = ArrayDeque<Any>()

    fun add(item: Any) = items.addLast(item)

    @Suppress("UNCHECKED_CAST")
    fun <T> remove(): T? = items.removeFirstOrNull() as T?
}
