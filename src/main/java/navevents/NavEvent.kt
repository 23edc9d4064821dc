package navevents

import action.AlignmentSpec
import app.injection.ResultHandler
import app.sidemenu.MenuItem

/**
 * What a nav bar button asks its section to do; NavBarSection carries them out.
 */
sealed class NavEvent

/** Open the URL in the section. */
class NavigateEvent(val url: String) : NavEvent()

/** Click the first page element matching the selector. */
class ClickEvent(val selector: String) : NavEvent()

/** Run the script in the page; its result goes to resultHandler. */
class ScriptEvent(val script: String, val resultHandler: (String, ResultHandler) -> Unit) : NavEvent()

/** Start a barcode scan whose value fills the URL template. */
class BarcodeEvent(val urlTemplate: String) : NavEvent()

/** Open the drawer on the side. */
class DrawerEvent(val side: AlignmentSpec.Side) : NavEvent()

/** Put the menu items into the drawer on the side. */
class SetItemsEvent(val side: AlignmentSpec.Side, val items: List<MenuItem>) : NavEvent()

/** Empty the drawer on the side. */
class SideEvent(val side: AlignmentSpec.Side) : NavEvent()
