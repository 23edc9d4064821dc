/*
 * Builds a tab's icon, which changes with the tab's state, in a coroutine and hands it to the bar.
 * setItems calls it once per tab and returns before any icon is ready.
 */
package tabs

import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import badge.ImageBadge
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads a tab's icon on IO, as the nav bar's button images are loaded, and shows it on the tab;
 * the active image, when there is one, shows while the tab is selected.
 */
fun loadTabIcon(tabBar: AHBottomNavigation, tab: AHBottomNavigationItem, badge: ImageBadge) {
    // The job is tied to no lifecycle, so no screen cancels it. The launch and the final updates
    // run on the main thread.
    GlobalScope.launch(Dispatchers.Main) {
        val icon = withContext(Dispatchers.IO) {
            StateListDrawable().apply {
                // The selected state goes first, as StateListDrawable uses the first match.
                badge.activeImage?.also {
                    addState(intArrayOf(android.R.attr.state_selected), it.createDrawable())
                }
                // The wildcard matches every state, so the plain image shows when the tab is not
                // selected or when there is no active image.
                addState(StateSet.WILD_CARD, badge.image.createDrawable())
            }
        }
        tab.setDrawable(icon)
        // Redraws the bar so the new drawable appears.
        tabBar.refresh()
    }
}
