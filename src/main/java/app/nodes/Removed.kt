/*
 * Wraps the successor of a removed node, so a node's next link holds either a Node or this marker.
 */
package app.nodes

/**
 * Marker stored as a node's next link once the node is removed; [ref] is the node that followed it.
 */
class Removed(@JvmField val ref: Node) {
    override fun toString() = "Removed[$ref]"
}
