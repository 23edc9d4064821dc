/*
 * Feeds a drawer ListView from a fixed list of menu items, using the list position as the item id.
 * Each row gets its title text and the text color and size from ConfigStyle. When the item has an
 * icon, the row starts an image load on the main thread. A tap loads the item's link into the
 * WebTab and closes the drawers.
 */
package app.sidemenu

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.config2.ConfigStyle
import com.hudsonsbay.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import webtab.WebTab

/**
 * Rows of a drawer menu. A tap opens the item's link in the section and closes the drawers.
 */
class MenuItemAdapter(
    private val context: Context,
    private val webTab: WebTab,
    private val items: List<MenuItem>,
    private val style: ConfigStyle
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        // Inflates against parent without attaching, so the list view's layout params apply to the
        // row.
        val view = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false)
        view.findViewById<TextView>(R.id.menu_title).apply {
            setText(item.title)
            // The color is applied only when the style sets one; Color.parseColor throws for a
            // string it cannot parse.
            style.sideMenuItemTextColor?.also { setTextColor(Color.parseColor(it)) }
            // The TextView textSize property is set in scaled pixels.
            textSize = style.sideMenuItemFontSize
        }
        if (item.icon != null) {
            // Launched on the main dispatcher, so getView returns the row at once and setImage
            // touches the view on the UI thread.
            GlobalScope.launch(Dispatchers.Main) {
                setImage(item, view)
            }
        }
        view.setOnClickListener {
            // An item with no link only closes the drawers.
            item.link?.also { webTab.loadUrl(it) }
            webTab.closeDrawers()
        }
        return view
    }
}
