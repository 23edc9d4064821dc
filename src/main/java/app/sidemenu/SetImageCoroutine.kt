/*
 * Loads a menu item's icon drawable on the IO dispatcher, then returns to the caller's context to
 * show it in the item's menu_icon view and make that view visible.
 */
package app.sidemenu

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.hudsonsbay.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setImage(e: MenuItem, itemView: View){
    val drawable: Drawable = withContext(Dispatchers.IO){
        e.icon.createDrawable()
    }
    val imageView = itemView.findViewById<ImageView>(R.id.menu_icon)
    imageView.setImageDrawable(drawable)
    imageView.visibility = View.VISIBLE
}
