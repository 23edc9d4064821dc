package assets;

import android.content.Context;

/**
 * Reads files from the app's assets.
 */
public interface AssetsLoader {

    /**
     * Returns the text of assets/name; a null context means the reader's own.
     */
    String readAsset(Context context, String name);
}
