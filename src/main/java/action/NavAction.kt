/*
 * The hierarchy is sealed, so a when over NavAction can cover ActionTarget, AlignmentSpec and
 * NoAction without an else branch, and NoAction is one shared object.
 */
package action

/**
 * What a nav bar button does when clicked.
 */
sealed class NavAction

/**
 * Acts on `value` by kind: 0 runs it as a script, 1 clicks the element it selects, 2 opens it as a
 * URL, 3 starts a barcode scan with it as the URL template.
 */
class ActionTarget(val value: String, val kind: Int) : NavAction()

/**
 * Opens the drawer on `side`.
 */
class AlignmentSpec(val side: Side) : NavAction() {
    enum class Side {
        LEFT,
        RIGHT
    }
}

/**
 * Does nothing.
 */
object NoAction : NavAction()
