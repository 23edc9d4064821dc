/*
 * Resolves Android drawables for a stored Context, either directly by resource id or by turning a
 * name into a drawable resource id in the application's package. Both lookups go through
 * ContextCompat.getDrawable. If that returns null, Kotlin's checkNotNull throws
 * NullPointerException instead of handing null back.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Locale;

import androidx.core.content.ContextCompat;

import logging.LogRouter;

import kotlin.text.StringsKt;

public final class ContextDrawableProvider implements DrawableProvider {

    /**
     * Resources come from this context, while the package name used for name lookups comes from
     * its application context.
     */
    public final Context context;

    public ContextDrawableProvider(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public Drawable getDrawableById(int i) {
        Drawable drawable = ContextCompat.getDrawable(context, i);
        kotlin.jvm.internal.Intrinsics.checkNotNull(drawable);
        return drawable;
    }

    @Override
    public Drawable getDrawableByName(String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "name");
        Context applicationContext = context.getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        // Each name lookup is logged with the name and the application package before it is
        // resolved.
        LogRouter.info("Looking for " + str + " in " + applicationContext.getPackageName());
        Resources resources = context.getResources();
        Locale locale = Locale.ROOT;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(locale, "Locale.ROOT");
        // Android resource names are lowercase, so the name is lowercased first, by the root
        // locale's rules whatever the device's language.
        String lowerCase = str.toLowerCase(locale);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
        // Resource names carry no file extension
        String baseName = StringsKt.replace(lowerCase, ".png", "", false);
        Context applicationContext2 = context.getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext2, "context.applicationContext");
        // getIdentifier returns 0 when the package has no drawable by that name.
        int identifier = resources.getIdentifier(baseName, "drawable", applicationContext2.getPackageName());
        Drawable drawable = ContextCompat.getDrawable(context, identifier);
        kotlin.jvm.internal.Intrinsics.checkNotNull(drawable);
        return drawable;
    }
}
