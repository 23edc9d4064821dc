/*
 * Supplies Drawables looked up by resource id or by name.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {

    Drawable getDrawableById(int id);
    Drawable getDrawableByName(String string);
}
