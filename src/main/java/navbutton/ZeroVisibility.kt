/*
 * Two singleton cases that CartNavButton compares against when its count is zero.
 */
package navbutton

/**
 * Whether a cart button shows a count of zero.
 */
sealed class ZeroVisibility {
    object Shown : ZeroVisibility()

    object Hidden : ZeroVisibility()
}
