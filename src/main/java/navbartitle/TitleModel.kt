/*
 * Declares how a nav bar title supplies its view, given an optional parent.
 */
package navbartitle

import android.view.View
import android.view.ViewGroup

/**
 * The title shown in a nav bar: built once, then the same view is returned.
 */
interface TitleModel {
    fun createView(parent: ViewGroup?): View
}
