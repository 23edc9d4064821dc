/*
 * resolve picks the loader by the config image's class and returns an ImageModel lambda. No
 * drawable is looked up or downloaded until that model is called. download reads a remote image
 * from the URL's stream and decodes it into a BitmapDrawable with the context's resources.
 */
package resolver;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

import app.config2.LocalConfigImage;
import app.config2.RemoteConfigImage;
import app.drawable.DrawableProvider;
import image.ConfigImage;
import image.ImageModel;

/**
 * Turns config images into image models: a local image is a drawable resource looked up by name,
 * a remote image is downloaded from its URL.
 */
public final class ImageResolver {
    public final Context context;
    public final DrawableProvider drawables;

    public ImageResolver(Context context, DrawableProvider drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    public ImageModel resolve(ConfigImage image) {
        if (image instanceof LocalConfigImage) {
            String name = ((LocalConfigImage) image).name;
            return () -> drawables.getDrawableByName(name);
        } else if (image instanceof RemoteConfigImage) {
            String url = ((RemoteConfigImage) image).url;
            return () -> download(url);
        }
        // Any other subclass, and a null image, reach this exception.
        throw new IllegalArgumentException("Unsupported config image " + image);
    }

    public Drawable download(String url) {
        try (InputStream stream = new URL(url).openStream()) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            // Network and stream errors leave the model's call as an UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }
}
