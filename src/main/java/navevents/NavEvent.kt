package navevents

import action.AlignmentSpec
import app.injection.ResultHandler
import app.sidemenu.MenuItem

/**
 * What a nav bar button asks its section to do; NavBarSection carries them out.
 */
sealed class NavEvent

/** Open the URL `a` in the section. */
class NavigateEvent(val a: String) : NavEvent()

/** Click the first page element matching the selector `a`. */
class ClickEvent(val a: String) : NavEvent()

/** Run the script `a` in the page; its result goes to `b`. */
class ScriptEvent(val a: String, val b: (String, ResultHandler) -> Unit) : NavEvent()

/** Start a barcode scan whose value fills the URL template `a`. */
class BarcodeEvent(val a: String) : NavEvent()

/** Open the drawer on side `a`. */
class DrawerEvent(val a: AlignmentSpec.Side) : NavEvent()

/** Put the menu items `b` into the drawer on side `a`. */
class SetItemsEvent(val a: AlignmentSpec.Side, val b: List<MenuItem>) : NavEvent()

/** Empty the drawer on side `a`. */
class SideEvent(val a: AlignmentSpec.Side) : NavEvent()
