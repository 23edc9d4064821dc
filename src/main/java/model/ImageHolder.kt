/*
 * Exposes one read-only ImageModel property for whatever renders the holder.
 */
package model

import image.ImageModel

/**
 * A view model that shows one image.
 */
interface ImageHolder {
    val image: ImageModel
}
