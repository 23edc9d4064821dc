/*
 * A list head that is also a job state, always active and its own list.
 */
package app.tasks

import app.nodes.Node

/**
 * Head of the list of a job's nodes; a job whose state is this list is active.
 */
class NodeList : Node(), Incomplete {
    override val isActive get() = true
    override val list: NodeList get() = this
}
