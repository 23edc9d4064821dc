/*
 * Looks up one style key as a Float or String across two style objects. It falls back to the
 * shared object only when the Android lookup yields null, and returns null when both do.
 */
package app.config.parser;

import app.links.ExternalLinks;
import com.google.gson.JsonObject;

// Android-specific style values take precedence over the shared style values.
public final class StyleResolver {
    public static final Float getFloatStyle(JsonObject style, JsonObject styleAndroid, String key) {
        Float nullableFloat = ExternalLinks.getNullableFloat(styleAndroid, key);
        // Example: key absent on Android and shared value 10.0 gives 10.0.
        return nullableFloat == null ? ExternalLinks.getNullableFloat(style, key) : nullableFloat;
    }

    public static final String getStringStyle(JsonObject style, JsonObject styleAndroid, String key) {
        String nullableString = ExternalLinks.getNullableString(styleAndroid, key);
        return nullableString == null ? ExternalLinks.getNullableString(style, key) : nullableString;
    }
}
