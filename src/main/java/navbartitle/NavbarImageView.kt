/*
 * Builds the nav bar title as an ImageView and caches it, so later createView calls return that
 * same view and start no further load. Its width and height come from the style's title image
 * values, converted from dp to pixels. The model's image is put into it by a coroutine started on
 * the main dispatcher.
 */
package navbartitle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config2.ConfigStyle
import app.links.dpToPx
import androidx.appcompat.app.AppCompatActivity
import image.ImageModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.ImageHolder

/**
 * A nav bar title that is an image, sized by the style's title image width and height.
 */
class NavbarImageView(
    private val context: AppCompatActivity,
    override val image: ImageModel,
    private val style: ConfigStyle
) : TitleModel, ImageHolder {

    /**
     * Null until the first createView. Once set, it is returned as is and the parent argument is
     * never used.
     */
    private var titleView: ImageView? = null

    override fun createView(parent: ViewGroup?): View {
        if (titleView == null) {
            val imageView = ImageView(context)
            imageView.layoutParams = ConstraintLayout.LayoutParams(
                style.navBarTitleImageWidth.dpToPx(context),
                style.navBarTitleImageHeight.dpToPx(context)
            )
            // The image loads off the main thread and shows once it is there.
            GlobalScope.launch(Dispatchers.Main) {
                imageView.loadTitleIcon(this@NavbarImageView)
            }
            titleView = imageView
        }
        return titleView!!
    }
}
