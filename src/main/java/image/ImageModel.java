/*
 * A single factory method that produces a Drawable, so view code need not know where an image
 * comes from.
 */
package image;

import android.graphics.drawable.Drawable;

/**
 * An image of the config, ready to be turned into a drawable. Loading may read the network, so
 * callers run it off the main thread.
 */
public interface ImageModel {
    Drawable createDrawable();
}
