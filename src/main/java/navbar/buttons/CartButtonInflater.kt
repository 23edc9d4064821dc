/*
 * Builds the cart button's image selector from a NavButton's images and applies it, with tint and
 * margins, to the cartButtonImage view inside the given view. inflate switches to Dispatchers.IO
 * only to create the drawables. It then continues in the caller's context to set up the ImageView.
 */
package navbar.buttons

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.ViewGroup
import android.widget.ImageView
import app.config2.ConfigStyle
import com.hudsonsbay.android.R
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import app.links.dpToPx

class CartButtonInflater(
        private val view: android.view.View,
        private val button: NavButton,
        private val style: ConfigStyle
) {

    /**
     * Drawable creation runs on Dispatchers.IO. The view changes after it need the caller to resume on the
     * main thread.
     */
    suspend fun inflate() {
        // Build the button selector off the main thread
        val selector =  withContext(Dispatchers.IO) {
            StateListDrawable().apply {
                // Without a pressedImage the selector holds only the wildcard state, so the button
                // looks the same when pressed.
                button.pressedImage?.also {

                    addState(
                            intArrayOf(
                                    android.R.attr.state_pressed,
                                    0
                            ),
                            it.createDrawable()
                    )

                }

                // StateListDrawable uses the first state that matches, so this WILD_CARD entry
                // must come after the pressed entry, or it would hide it.
                addState(
                        StateSet.WILD_CARD,
                        button.normalImage.createDrawable()
                )

            }
        }


        // The tint is set on the selector as a whole, so it colours the normal and pressed images
        // alike; no tint is set when navBarButtonColor is null.
        style.navBarButtonColor?.also { selector.setTint(Color.parseColor(it)) }


        view.findViewById<ImageView>(R.id.cartButtonImage).apply {
            setImageDrawable(selector)

            // One margin value, converted from dp, goes on all four sides as well as on start and
            // end.
            val margin = style.navBarButtonMargings.dpToPx(view.context)

            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = margin
            (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = margin
            (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = margin

            (layoutParams as ViewGroup.MarginLayoutParams).setMarginStart(margin)
            (layoutParams as ViewGroup.MarginLayoutParams).setMarginEnd(margin)

            // Assigning layoutParams back makes the view request a new layout, so the changed
            // margins take effect.
            layoutParams = layoutParams
        }




    }


}
