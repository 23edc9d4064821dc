/*
 * Defines the variants of a navigation button. Each holds a Context, a normal image and an
 * optional pressed image, names its layout through getLayoutRes and adjusts that inflated view in
 * bindView. BadgeButton, CenterButton and RightButton move the cardButtonText view down by
 * textTopOffset, converted from dp with the stored context, and BadgeButton also colours its
 * background. NoneButton keeps the empty default bindView, and since the class is sealed, these
 * four classes are its only direct subclasses.
 */
package navbar.buttons

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.hudsonsbay.android.R
import image.ImageModel
import app.links.dpToPx
import app.links.setTopMargin

sealed class NavButton(
        val context: Context,
        val normalImage: ImageModel,
        val pressedImage: ImageModel?
) {

    /**
     * The default does nothing, and NoneButton keeps this default.
     */
    open fun bindView(view: View) {

    }

    /**
     * Each variant returns a fixed layout, and the variants that override bindView expect a
     * cardButtonText view in it; a missing id leads to a NullPointerException there.
     */
    @LayoutRes
    abstract fun getLayoutRes() : Int

    class BadgeButton(context: Context,
                      image: ImageModel,
                      pressedImage: ImageModel?,
                      val textTopOffset: Float,
                      val badgeColor: Int
    ) : NavButton(context, image, pressedImage) {

        override fun getLayoutRes(): Int {
            return R.layout.navbar_cart_button_badge
        }

        /**
         * The cardButtonText background must be a GradientDrawable, or this cast throws.
         * badgeColor is a colour int. textTopOffset is converted from dp to the text's top margin.
         */
        override fun bindView(view: View) {
            (view.findViewById<TextView>(R.id.cardButtonText).background as GradientDrawable).apply {
                setColor(badgeColor)
            }

            (view.findViewById<TextView>(R.id.cardButtonText)).setTopMargin(textTopOffset.dpToPx(context))
        }

    }

    class CenterButton(
            context: Context,
            image: ImageModel,
            pressedImage: ImageModel?,

            val textTopOffset: Float
    ) : NavButton(context, image, pressedImage) {

        override fun getLayoutRes(): Int {
            return R.layout.navbar_cart_button_center
        }

        override fun bindView(view: View) {
            (view.findViewById<TextView>(R.id.cardButtonText)).setTopMargin(textTopOffset.dpToPx(context))
        }
    }

    class NoneButton(
            context: Context,
            image: ImageModel,
            pressedImage: ImageModel?
    ) : NavButton(context, image, pressedImage) {

        override fun getLayoutRes(): Int {
            return R.layout.navbar_cart_button_none
        }

    }

    /**
     * Differs from CenterButton only in the layout resource it returns.
     */
    class RightButton(
            context: Context,
            image: ImageModel,
            pressedImage: ImageModel?,
            val textTopOffset: Float
    ) : NavButton(context, image, pressedImage) {

        override fun getLayoutRes(): Int {
            return R.layout.navbar_cart_button_right
        }

        override fun bindView(view: View) {
            (view.findViewById<TextView>(R.id.cardButtonText)).setTopMargin(textTopOffset.dpToPx(context))
        }
    }



}
