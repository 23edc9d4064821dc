/*
 * The job state before any node is added; JobSupport starts in EMPTY, and both instances report no
 * node list.
 */
package app.tasks

/**
 * State of a job that has no nodes yet; [EMPTY] is the active one.
 */
class Empty(override val isActive: Boolean) : Incomplete {
    override val list: NodeList? get() = null

    companion object {
        @JvmField
        val EMPTY = Empty(true)
    }
}
