/*
 * Maps the required "position" string of a voice search config to one of the four ScreenCorner
 * values. Nested hash tests choose a corner and equals confirms it. Every miss throws the same
 * message, which does not include the value.
 */
package app.config.parser;

import app.config2.ScreenCorner;

import app.links.ExternalLinks;

import com.google.gson.JsonObject;

public final class VoiceSearchPositionParser {
    /**
     * "position" is required and must be exactly "bottom_left", "top_right", "top_left" or
     * "bottom_right", with the same case.
     */
    public static final ScreenCorner parseVoiceSearchPosition(JsonObject input) {
        // The value is compared as given, without trimming, so " top_left" is rejected.
        String str = ExternalLinks.getRequiredString(input, "position");
        // The hash only narrows the branch; equals still confirms the string, so a colliding value
        // still throws.
        int hashCode = str.hashCode();
        if (hashCode != -1699597560) {
            if (hashCode != -966253391) {
                if (hashCode == -609197669) {
                    if (str.equals("bottom_left")) {
                        return ScreenCorner.BottomLeft;
                    }
                    throw new IllegalArgumentException("Wrong voice search position type");
                } else if (hashCode == 116576946 && str.equals("top_right")) {
                    return ScreenCorner.TopRight;
                } else {
                    throw new IllegalArgumentException("Wrong voice search position type");
                }
            } else if (str.equals("top_left")) {
                return ScreenCorner.TopLeft;
            } else {
                throw new IllegalArgumentException("Wrong voice search position type");
            }
        } else if (str.equals("bottom_right")) {
            return ScreenCorner.BottomRight;
        } else {
            throw new IllegalArgumentException("Wrong voice search position type");
        }
    }
}
