/*
 * Maps a button's action to the nav event a click sends. An ActionTarget maps by its kind, an
 * AlignmentSpec opens its side's drawer, and NoAction sends nothing.
 */
package navbutton

import action.ActionTarget
import action.AlignmentSpec
import action.NavAction
import action.NoAction
import com.mivario.mobile.framework.js.injections.JsInjections
import navevents.BarcodeEvent
import navevents.ClickEvent
import navevents.DrawerEvent
import navevents.NavEvent
import navevents.NavigateEvent
import navevents.ScriptEvent

/**
 * The event a click on a button with this action sends, or null for none.
 */
fun NavAction.toEvent(): NavEvent? = when (this) {
    is ActionTarget -> when (kind) {
        0 -> ScriptEvent(value, JsInjections.getEmptyResultHandler())
        1 -> ClickEvent(value)
        // Kinds above 2, and negative ones, reach the else branch and become a BarcodeEvent.
        2 -> NavigateEvent(value)
        else -> BarcodeEvent(value)
    }
    is AlignmentSpec -> DrawerEvent(side)
    NoAction -> null
}
