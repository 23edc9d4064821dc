package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Locale;

import logging.LogRouter;

import regex.h_2;

/**
 * Looks drawables up through the wrapped Context; names are matched against drawable resources of
 * the application package.
 */
public final class ContextDrawableProvider implements DrawableProvider {

    public final Context context;

    public ContextDrawableProvider(Context context) {
        k7.Intrinsics.h(context, "context");
        this.context = context;
    }

    @Override
    public Drawable getDrawableById(int i) {
        Drawable drawable = s0.a_2.b(context, i);
        k7.Intrinsics.f(drawable);
        return drawable;
    }

    @Override
    public Drawable getDrawableByName(String str) {
        k7.Intrinsics.h(str, "name");
        Context applicationContext = context.getApplicationContext();
        k7.Intrinsics.g(applicationContext, "context.applicationContext");
        LogRouter.info("Looking for " + str + " in " + applicationContext.getPackageName());
        Resources resources = context.getResources();
        Locale locale = Locale.getDefault();
        k7.Intrinsics.g(locale, "Locale.getDefault()");
        // Android resource names are lowercase, so the name is lowercased first, using the
        // device's default locale.
        String lowerCase = str.toLowerCase(locale);
        k7.Intrinsics.g(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
        // Resource names carry no file extension
        String baseName = h_2.J(lowerCase, ".png", "", false, 4);
        Context applicationContext2 = context.getApplicationContext();
        k7.Intrinsics.g(applicationContext2, "context.applicationContext");
        // getIdentifier returns 0 when the package has no drawable of that name.
        int identifier = resources.getIdentifier(baseName, "drawable", applicationContext2.getPackageName());
        Drawable drawable = s0.a_2.b(context, identifier);
        k7.Intrinsics.f(drawable);
        return drawable;
    }
}
