/*
 * Nodes of a lock-free doubly linked list whose forward links change only through compare-and-set
 * on nextUpdater. Removing a node swaps its next link for a Removed wrapper, which _removedRef can
 * cache through removedRefUpdater. The node that followed then calls unlink to bypass it. Readers
 * must check whether nextNode is a Node or a Removed before they follow it.
 */
package app.nodes

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Node of a lock-free doubly linked list, as the job nodes use it: nextNode holds the next node,
 * or a [Removed] marker wrapping it once this node is removed; _removedRef caches that marker.
 */
open class Node {
    /**
     * A new node links to itself in both directions, which is how an empty circular list looks.
     */
    @Volatile @JvmField var nextNode: Any = this
    @Volatile @JvmField var prevNode: Node = this
    @Volatile @JvmField var _removedRef: Removed? = null

    /**
     * Called on the node that follows a node just marked removed: links the removed node's
     * predecessor, or [prev] when given, straight to this node.
     */
    fun unlink(prev: Node?) {
        val removed = prevNode
        val before = prev ?: removed.prevNode
        // The swap succeeds only while the predecessor still points at the removed node; if
        // another thread already changed that link, prevNode is left as it is.
        if (nextUpdater.compareAndSet(before, removed, this)) prevNode = before
    }

    companion object {
        @JvmField
        val nextUpdater: AtomicReferenceFieldUpdater<Node, Any> =
            AtomicReferenceFieldUpdater.newUpdater(Node::class.java, Any::class.java, "nextNode")

        @JvmField
        val removedRefUpdater: AtomicReferenceFieldUpdater<Node, Removed> =
            AtomicReferenceFieldUpdater.newUpdater(Node::class.java, Removed::class.java, "_removedRef")
    }
}
