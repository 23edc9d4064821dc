package action

import app.sidemenu.MenuItem

/**
 * The drawer menu a nav bar button fills: its side and its items.
 */
class MenuData(val side: AlignmentSpec.Side, val items: List<MenuItem>)
