/*
 * Builds the holder's drawable on the IO dispatcher, then sets it on this ImageView back in the
 * calling coroutine's context.
 */
package navbartitle

import android.widget.ImageView
import image.ImageModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ImageHolder

/**
 * The cast throws ClassCastException when holder.image is not an ImageModel.
 */
suspend fun ImageView.loadTitleIcon(holder: ImageHolder) {
    // Load the drawable on the IO dispatcher
    val drawable = withContext(Dispatchers.IO) {
        (holder.image as ImageModel).createDrawable()
    }

    // Show the loaded drawable
    setImageDrawable(drawable)
}
