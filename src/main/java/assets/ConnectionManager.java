/*
 * Reads a whole asset into a UTF-8 string, using the caller's context when one is given and
 * otherwise the context it was made with.
 */
package assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import kotlin.io.ByteStreamsKt;

/**
 * Reads asset files through the context it was made with.
 */
public final class ConnectionManager implements Connection {
    public final Context context;

    public ConnectionManager(Context context) {
        this.context = context;
    }

    @Override
    public String readAsset(Context context, String name) {
        Context source = context != null ? context : this.context;
        try (InputStream input = source.getAssets().open(name)) {
            // The whole file is read into memory before it is decoded, so very large assets cost
            // their full size in memory.
            return new String(ByteStreamsKt.readBytes(input), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked IllegalStateException, so callers
            // do not have to catch IOException.
            throw new IllegalStateException("Can't read asset " + name, e);
        }
    }
}
