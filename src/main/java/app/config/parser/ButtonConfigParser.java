/*
 * Turns a Gson object describing one nav bar button into a BarButton. parseButtonState handles the
 * multi-state wrapper and hands each state, or a plain entry, to parseButton, which dispatches on
 * "type". Every field is read straight from the given object, and an unknown kind or subtype ends
 * in an IllegalArgumentException that names the bad value where the code includes it. Nothing is
 * cached, so each call works only from its input.
 */
package app.config.parser;

import app.config2.BarButton;
import app.config2.BarButtonAction;
import app.config2.BarButtonBack;
import app.config2.BarButtonBarcodeScanner;
import app.config2.BarButtonCart;
import app.config2.BarButtonCartActionScript;
import app.config2.BarButtonCartActionUrl;
import app.config2.BarButtonCartVisual;
import app.config2.BarButtonCartVisualColored;
import app.config2.BarButtonCartVisualNonColored;
import app.config2.BarButtonMenuHamburger;
import app.config2.BarButtonMenuJsScript;
import app.config2.BarButtonMenuJsSelector;
import app.config2.BarButtonMultiState;
import app.config2.BarButtonNativeCallback;
import app.config2.BarButtonShortcut;
import app.config2.BarButtonToggleJsScript;
import app.config2.BarButtonToggleJsSelector;
import app.config2.BarButtonVoiceSearch;
import app.config2.MenuItem;
import app.config2.TitlePosition;

import app.links.ExternalLinks;

import text.StringBuilderFactory;

import kotlin.collections.CollectionsKt;

import kotlin.NoWhenBranchMatchedException;

import injection.StringConcat;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Only static methods and no fields, so parsing keeps no state between calls.
 */
public final class ButtonConfigParser {
    /**
     * A non-null "state_script" turns the entry into a multi-state button. Its "states" must be an
     * array of objects, kept in order.
     */
    public static final BarButton parseButtonState(JsonObject input) {
        // state_script is checked before "type" is ever read, so a multi-state entry needs no type
        // of its own.
        String nullableString = ExternalLinks.getNullableString(input, "state_script");
        if (nullableString != null) {
            // Gson's getAsJsonArray returns null for a missing "states", which the check on the
            // next line rejects, and throws ClassCastException when the member is not an array.
            JsonArray states = input.getAsJsonArray("states");
            Intrinsics.checkNotNullExpressionValue(states, "input.getAsJsonArray(\"states\")");
            // The size from collectionSizeOrDefault is only a starting capacity, so a longer state
            // list simply grows the list.
            ArrayList buttons = new ArrayList(CollectionsKt.collectionSizeOrDefault(states, 10));
            for (JsonElement element : states) {
                Intrinsics.checkNotNullExpressionValue(element, "it");
                // Each state goes through parseButton, not parseButtonState, so a state cannot
                // itself have states.
                buttons.add(parseButton(element.getAsJsonObject()));
            }
            // Example: {"state_script":"s","states":[{"type":"back"}]} gives
            // BarButtonMultiState(null, "s", [BarButtonBack]), with the wrapper's identifier read
            // from the outer object only.
            return new BarButtonMultiState(ExternalLinks.getNullableString(input, "identifier"), nullableString, buttons);
        }
        // An entry without a state_script falls through to a single button parsed from the same
        // object.
        return parseButton(input);
    }

    /**
     * "type" picks the button kind, and an unknown value throws with that value. "identifier" may
     * be null for every kind except native_callback. "icon" goes through parseImage and
     * "active_icon" may be absent.
     */
    public static final BarButton parseButton(JsonObject input) {
        // A Java switch on a String compares with equals, so "type" matches case-sensitively,
        // unlike the cart badge type below.
        String type = ExternalLinks.getRequiredString(input, "type");
        switch (type) {
            case "barcode_scanner":
                // Arguments are evaluated left to right, so the icons are read last for every
                // kind, and a problem with a required field surfaces before any icon is read.
                return new BarButtonBarcodeScanner(ExternalLinks.getNullableString(input, "identifier"), ExternalLinks.getRequiredString(input, "url_pattern"), ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
            case "toggle": {
                // A missing "toggle_type" reaches the throw below, so the message ends in "null".
                String toggleType = ExternalLinks.getNullableString(input, "toggle_type");
                if (toggleType != null) {
                    // The subtype choice is written as hash comparisons followed by equals. The
                    // hash only narrows the choice and equals confirms it, so any other string
                    // with the same hash still ends at the throw.
                    int hashCode = toggleType.hashCode();
                    if (hashCode != -1340409323) {
                        if (hashCode == 2043866241 && toggleType.equals("js_script")) {
                            String identifier = ExternalLinks.getNullableString(input, "identifier");
                            // The script is read from the "js_script" member, not from "script".
                            String script = ExternalLinks.getRequiredString(input, "js_script");
                            return new BarButtonToggleJsScript(identifier, script, ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
                        }
                    } else if (toggleType.equals("js_selector")) {
                        String identifier = ExternalLinks.getNullableString(input, "identifier");
                        String selector = ExternalLinks.getRequiredString(input, "js_selector");
                        // "hide_button_when_not_available" is required for js_selector toggles.
                        boolean hideWhenNotAvailable = ExternalLinks.getRequiredBoolean(input, "hide_button_when_not_available");
                        return new BarButtonToggleJsSelector(identifier, selector, hideWhenNotAvailable, ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
                    }
                }
                // Example: toggle_type "JS_SCRIPT" fails equals and throws "Wrong navbar toggle
                // button type - JS_SCRIPT".
                throw new IllegalArgumentException(StringConcat.concat("Wrong navbar toggle button type - ", toggleType));
            }
            case "shortcut":
                // A shortcut needs "url" in addition to the icon fields.
                return new BarButtonShortcut(ExternalLinks.getNullableString(input, "identifier"), ExternalLinks.getRequiredString(input, "url"), ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
            case "back":
                // A back button carries only the optional identifier and the icons.
                return new BarButtonBack(ExternalLinks.getNullableString(input, "identifier"), ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
            case "cart": {
                // The identifier is read outside the try, so its failure is never rewritten into
                // the badge-type message.
                String identifier = ExternalLinks.getNullableString(input, "identifier");
                BarButtonCartVisual visual;
                // Any IllegalArgumentException in this block, including a missing
                // "counter_badge_color", is rethrown with the badge-type message.
                try {
                    // counter_badge_type is read here and again in the catch to build the message.
                    // If it is missing, the second read fails the same way, and that failure
                    // escapes instead of the badge message.
                    String badgeType = ExternalLinks.getRequiredString(input, "counter_badge_type");
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
                    // The badge type is matched case-insensitively, lowercased with the device's
                    // default locale, so "Badge" and "badge" both match.
                    String lowerCase = badgeType.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
                    int hashCode = lowerCase.hashCode();
                    // position stays null unless one of the four names matched, which leads to the
                    // throw below.
                    TitlePosition position = null;
                    // Example: "Center" lowercases to "center", passes its hash check and equals,
                    // and gives TitlePosition.Center.
                    if (hashCode != -1364013995) {
                        if (hashCode != 3387192) {
                            if (hashCode != 93494179) {
                                if (hashCode == 108511772 && lowerCase.equals("right")) {
                                    position = TitlePosition.Right;
                                }
                            } else if (lowerCase.equals("badge")) {
                                position = TitlePosition.Badge;
                            }
                        } else if (lowerCase.equals("none")) {
                            position = TitlePosition.None;
                        }
                    } else if (lowerCase.equals("center")) {
                        position = TitlePosition.Center;
                    }
                    if (position == null) {
                        // This exception is thrown inside the try, caught below and rethrown with
                        // the same text.
                        throw new IllegalArgumentException("Wrong cart button badge type - " + badgeType);
                    }
                    // Ordinal 2 alone gets a colored visual and requires "counter_badge_color".
                    // Ordinals 0, 1 and 3 get a non-colored visual.
                    int ordinal = position.ordinal();
                    // The branch follows TitlePosition's declaration order, so reordering that
                    // enum changes which position gets the colored visual.
                    if (ordinal != 0 && ordinal != 1) {
                        if (ordinal == 2) {
                            visual = new BarButtonCartVisualColored(position, ExternalLinks.getRequiredString(input, "counter_badge_color"));
                        } else if (ordinal == 3) {
                            visual = new BarButtonCartVisualNonColored(position);
                        } else {
                            // This is reached only if position's ordinal is above 3.
                            throw new NoWhenBranchMatchedException();
                        }
                    } else {
                        visual = new BarButtonCartVisualNonColored(position);
                    }
                } catch (IllegalArgumentException e) {
                    // The new exception carries no cause. Example: type "badge" with no
                    // counter_badge_color ends as "Wrong cart button badge type - badge".
                    throw new IllegalArgumentException(StringBuilderFactory.create("Wrong cart button badge type - ")
                            .append(ExternalLinks.getRequiredString(input, "counter_badge_type")).toString());
                }
                // "tap_action_type" is read after the badge, so a bad badge type is reported
                // before a bad action type. "url" needs a "url" string and "script" needs a
                // "script" string.
                String tapActionType = ExternalLinks.getRequiredString(input, "tap_action_type");
                int actionHashCode = tapActionType.hashCode();
                BarButtonAction action;
                // Matching here is case-sensitive, and the message does not name the value.
                // Example: "URL" passes neither equals check and throws "Wrong cart button action
                // type value".
                if (actionHashCode != -907685685) {
                    if (actionHashCode != 116079 || !tapActionType.equals("url")) {
                        throw new IllegalArgumentException("Wrong cart button action type value");
                    }
                    // Both action kinds read their argument from the button object itself, not
                    // from a nested action object.
                    action = new BarButtonCartActionUrl(ExternalLinks.getRequiredString(input, "url"));
                } else {
                    if (!tapActionType.equals("script")) {
                        throw new IllegalArgumentException("Wrong cart button action type value");
                    }
                    action = new BarButtonCartActionScript(ExternalLinks.getRequiredString(input, "script"));
                }
                // "show_0" is required; its value goes into the cart button unchanged.
                boolean requiredBoolean = ExternalLinks.getRequiredBoolean(input, "show_0");
                // Icons are read after every other cart field, so any cart-specific failure is
                // reported first.
                return new BarButtonCart(identifier, visual, action, requiredBoolean, ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
            }
            case "menu": {
                // "menu_type" is required, unlike "toggle_type", so a missing value fails in
                // getRequiredString rather than with the menu-type message.
                String menuType = ExternalLinks.getRequiredString(input, "menu_type");
                int hashCode = menuType.hashCode();
                // As with toggles, each hash match is confirmed by equals, and only js_selector,
                // hamburger and js_script are accepted.
                if (hashCode != -1340409323) {
                    if (hashCode != -871931895) {
                        if (hashCode == 2043866241 && menuType.equals("js_script")) {
                            String identifier = ExternalLinks.getNullableString(input, "identifier");
                            String script = ExternalLinks.getRequiredString(input, "js_script");
                            return new BarButtonMenuJsScript(identifier, script, ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
                        }
                    } else if (menuType.equals("hamburger")) {
                        String identifier = ExternalLinks.getNullableString(input, "identifier");
                        ArrayList<MenuItem> items = new ArrayList<>();
                        // "menu_items" must be an array of objects, and item order is kept. Each
                        // item needs "link"; "title" and "image" may be absent.
                        for (JsonElement element : input.getAsJsonArray("menu_items")) {
                            Intrinsics.checkNotNullExpressionValue(element, "item");
                            JsonObject item = element.getAsJsonObject();
                            String title = ExternalLinks.getNullableString(item, "title");
                            // A missing link aborts the whole button, not just that item.
                            String link = ExternalLinks.getRequiredString(item, "link");
                            items.add(new MenuItem(title, link, ExternalLinks.getNullableImage(item, "image")));
                        }
                        return new BarButtonMenuHamburger(identifier, items, ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
                    }
                } else if (menuType.equals("js_selector")) {
                    String identifier = ExternalLinks.getNullableString(input, "identifier");
                    String selector = ExternalLinks.getRequiredString(input, "js_selector");
                    // js_selector menus also require "hide_button_when_not_available".
                    boolean hideWhenNotAvailable = ExternalLinks.getRequiredBoolean(input, "hide_button_when_not_available");
                    return new BarButtonMenuJsSelector(identifier, selector, hideWhenNotAvailable, ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
                }
                // Example: menu_type "dropdown" throws "Wrong navbar button menu type value -
                // dropdown".
                throw new IllegalArgumentException(StringConcat.concat("Wrong navbar button menu type value - ", menuType));
            }
            case "voice_search":
                // Voice search needs both "language" and "url_pattern".
                return new BarButtonVoiceSearch(ExternalLinks.getNullableString(input, "identifier"), ExternalLinks.getRequiredString(input, "language"), ExternalLinks.getRequiredString(input, "url_pattern"), ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
            case "native_callback":
                // native_callback is the only kind whose "identifier" is required.
                return new BarButtonNativeCallback(ExternalLinks.getRequiredString(input, "identifier"), ExternalLinks.parseImage(input, "icon"), ExternalLinks.getNullableImage(input, "active_icon"));
            default:
                break;
        }
        // Unknown types break out of the switch to here. Example: "search" throws "Wrong navbar
        // button type value - search".
        throw new IllegalArgumentException(StringConcat.concat("Wrong navbar button type value - ", type));
    }
}
