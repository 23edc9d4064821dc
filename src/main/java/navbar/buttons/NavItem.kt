/*
 * Only refresh has a default body, so every button must implement view creation, section binding
 * and recycling itself.
 */
package navbar.buttons

import android.view.View
import navevents.NavEventSink

/**
 * One button of a nav bar. bindSection gives it the section its events go to; recycle lets go
 * of that section; refresh lets a button that follows the page check it again.
 */
interface NavItem {
    fun createView(): View

    fun bindSection(sink: NavEventSink)

    fun recycle()

    fun refresh() {
    }
}
