/*
 * Builds the navigation bar title as a TextView styled from a ConfigStyle. It inflates the view
 * once, then returns that same view on every later call.
 */
package navbartitle

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hudsonsbay.android.R
import app.config2.ConfigStyle
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.app.AppCompatActivity

class NavbarTitleView(
    private val context: AppCompatActivity,
    private val title: String?,
    private val titleStyle: ConfigStyle
) : TitleModel {

    /**
     * Cached after the first createView call, so any parent passed to later calls is ignored.
     */
    private var titleView: View? = null

    override fun createView(parent: ViewGroup?): View {
        if (titleView == null) {
            // Not attached to parent; the parent only supplies layout params.
            val headerTitle =
                LayoutInflater.from(context).inflate(R.layout.navbar_title, parent, false) as TextView
            headerTitle.apply {
                // Color.parseColor throws IllegalArgumentException when navBarTitleColor is not a
                // color string it recognises.
                setTextColor(Color.parseColor(titleStyle.navBarTitleColor))
                // The textSize setter treats the value as scaled pixels.
                textSize = titleStyle.navBarTitleFontSize.toFloat()
                typeface = ResourcesCompat.getFont(context, R.font.navbar_title)
                text = title
                isAllCaps = false
            }

            titleView = headerTitle
        }
        return titleView!!
    }

}
