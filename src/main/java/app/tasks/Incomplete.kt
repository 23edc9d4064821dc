/*
 * The common view of the non-final job states: Empty and NodeList.
 */
package app.tasks

/**
 * State of a job that has not completed: whether it is active, and the list of its nodes, if it
 * has one.
 */
interface Incomplete {
    val isActive: Boolean
    val list: NodeList?
}
