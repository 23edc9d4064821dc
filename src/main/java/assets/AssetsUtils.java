package assets;

import android.content.Context;


/**
 * Reads an asset as text. defaults is the Kotlin default-argument mask: bit 1 set means context
 * was left out and the reader uses its own.
 */
public final class AssetsUtils {
    public static String resolve(AssetsLoader loader, Context context, String name, int defaults) {
        return loader.readAsset((defaults & 1) != 0 ? null : context, name);
    }
}
