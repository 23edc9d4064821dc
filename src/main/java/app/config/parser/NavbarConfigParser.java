/*
 * Reads navigation bar settings from a section's config JSON. parseNavbar checks
 * "show_navigation_bar" first, then dispatches on "title_type" to build an image bar or a
 * section-title bar. Both bar kinds call parseTitlePosition on the same object for their
 * alignment, and unknown values throw IllegalArgumentException with the value appended.
 */
package app.config.parser;

import app.config2.Alignment;
import app.config2.BarButtonAction;
import app.config2.BarButtonActionNone;
import app.config2.ConfigNavigationBarImage;
import app.config2.ConfigNavigationBarSection;

import app.links.ExternalLinks;

import injection.StringConcat;

import com.google.gson.JsonObject;

public final class NavbarConfigParser {
    /**
     * Only "center" and "left" are accepted, case-sensitive; the message includes the bad value.
     */
    public static final Alignment parseTitlePosition(JsonObject input) {
        String str = ExternalLinks.getRequiredString(input, "title_position");
        // Each branch pairs a hash with an equals check, and any value failing either, such as
        // "Left", reaches a throw.
        int hashCode = str.hashCode();
        if (hashCode == -1364013995) {
            if (str.equals("center")) {
                return Alignment.Center;
            }
            throw new IllegalArgumentException(StringConcat.concat("Wrong title position - ", str));
        } else if (hashCode == 3317767 && str.equals("left")) {
            return Alignment.Left;
        } else {
            throw new IllegalArgumentException(StringConcat.concat("Wrong title position - ", str));
        }
    }

    /**
     * When "show_navigation_bar" is false, this returns BarButtonActionNone without reading
     * "title_type" or "title_position".
     */
    public static final BarButtonAction parseNavbar(JsonObject input) {
        if (!ExternalLinks.getRequiredBoolean(input, "show_navigation_bar")) {
            return BarButtonActionNone.INSTANCE;
        }
        // "image" needs an "image" entry plus a title position; "section_title" needs only the
        // title position. Anything else throws.
        String str = ExternalLinks.getRequiredString(input, "title_type");
        int hashCode = str.hashCode();
        if (hashCode != -1308851074) {
            if (hashCode == 100313435 && str.equals("image")) {
                // Arguments are evaluated left to right, so a bad "image" entry fails before the
                // title position is read.
                return new ConfigNavigationBarImage(ExternalLinks.parseImage(input, "image"), parseTitlePosition(input));
            }
            throw new IllegalArgumentException(StringConcat.concat("Wrong navbar type value - ", str));
        } else if (str.equals("section_title")) {
            // No image is read here, so an "image" entry on a section-title bar is ignored.
            return new ConfigNavigationBarSection(parseTitlePosition(input));
        } else {
            throw new IllegalArgumentException(StringConcat.concat("Wrong navbar type value - ", str));
        }
    }
}
