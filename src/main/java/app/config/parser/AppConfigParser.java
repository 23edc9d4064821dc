/*
 * Turns the root JSON configuration object into a Config. It reads the top-level scalars, an
 * optional login block, the navigation bar, external-link policies, the section list, merged style
 * values and a raw custom object. Login parsing picks one of three login-check shapes from the
 * keys of the login object. The forced-login screen and every entry of "sections" both go through
 * SectionParser.parseSection. Style values are merged from "style" and "style_android" through
 * StyleResolver. Everything runs top to bottom in one static call with no shared state, so an
 * exception from any step aborts the parse and no partial Config is returned.
 */
package app.config.parser;

import app.config2.BarButtonAction;
import app.config2.Config;
import app.config2.ConfigAuthSelectorsFirstStage;
import app.config2.ConfigAuthSelectorsSecondStage;
import app.config2.ConfigExternalLinkPoliticsSet;
import app.config2.ConfigLoggedInCheck;
import app.config2.ConfigLoginCheck;
import app.config2.ConfigLoginForcePreLogin;
import app.config2.ConfigLoginInfo;
import app.config2.ConfigLoginPersistent;
import app.config2.ConfigStyle;
import app.config2.ConfigUrl;
import app.config2.PageElement;
import app.config2.PlainLoginConfig;
import app.links.ExternalLinks;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class AppConfigParser {
    /**
     * The Kotlin Intrinsics check rejects a null input with an exception before any key is read.
     * The returned Config holds a null loginCheck when the root has no "login" object.
     */
    public static final Config parseConfig(JsonObject input) {
        Config config;
        Intrinsics.checkNotNullParameter(input, "input");
        int schemaVersion = ExternalLinks.getRequiredInt(input, "schema_version");
        int configVersion = ExternalLinks.getRequiredInt(input, "config_version");
        String confFileUrl = ExternalLinks.getRequiredString(input, "conf_file_url");
        boolean autoConfPolling = ExternalLinks.getRequiredBoolean(input, "auto_conf_polling");

        // Gson's getAsJsonObject returns null for an absent key, so the whole login block is
        // optional. A present key holding a non-object value makes the cast fail instead.
        JsonObject login = input.getAsJsonObject("login");
        ConfigLoginCheck loginCheck = null;
        if (login != null) {
            boolean persistentLogin = ExternalLinks.getRequiredBoolean(login, "persistent_login");
            // Only the presence of "force_login" counts here, not its value. Even "force_login":
            // false routes to the forced pre-login branch below, which then reads a nested
            // "section" object from it.
            boolean forceLogin = login.has("force_login");
            boolean enableFormDetection = ExternalLinks.getRequiredBoolean(login, "enable_form_detection");
            boolean prefillUsername = ExternalLinks.getRequiredBoolean(login, "pre_fill_username");
            boolean enableBiometrics = ExternalLinks.getRequiredBoolean(login, "enable_biometrics");
            boolean useDefaultCredentials = ExternalLinks.getRequiredBoolean(login, "use_default_credentials");
            // The default credentials are nullable and are read regardless of
            // use_default_credentials. Nothing here ties that flag to a username or password being
            // present.
            String defaultUsername = ExternalLinks.getNullableString(login, "default_username");
            String defaultPassword = ExternalLinks.getNullableString(login, "default_password");
            JsonArray arr = login.getAsJsonArray("auth_selectors");

            // The first entry of "auth_selectors" is the first stage, the second entry (if any) the second stage.
            ConfigAuthSelectorsFirstStage selectorsFirstStage = null;
            // An absent or empty auth_selectors array leaves the first stage null. In the first
            // stage only the password selector is read as nullable, while form, login and submit
            // use the required getter.
            if (arr != null && arr.size() != 0) {
                JsonElement configElement = arr.get(0);
                Intrinsics.checkNotNullExpressionValue(configElement, "selectorsArray[0]");
                JsonObject innerElement = configElement.getAsJsonObject();
                String form = ExternalLinks.getRequiredString(innerElement, "form");
                String loginSelector = ExternalLinks.getRequiredString(innerElement, "login");
                String password = ExternalLinks.getNullableString(innerElement, "password");
                String submit = ExternalLinks.getRequiredString(innerElement, "submit");
                selectorsFirstStage = new ConfigAuthSelectorsFirstStage(form, loginSelector, password, submit);
            }

            // The same array is read again. A second stage exists only when there are at least two
            // entries; there password is required and no login selector is read. Entries after
            // index 1 are ignored, so a three-element array yields stages from elements 0 and 1
            // only.
            JsonArray arr2 = login.getAsJsonArray("auth_selectors");
            ConfigAuthSelectorsSecondStage selectorsSecondStage = null;
            if (arr2 != null && arr2.size() >= 2) {
                JsonElement configElement2 = arr2.get(1);
                Intrinsics.checkNotNullExpressionValue(configElement2, "selectorsArray[1]");
                JsonObject innerElement2 = configElement2.getAsJsonObject();
                String form2 = ExternalLinks.getRequiredString(innerElement2, "form");
                String password2 = ExternalLinks.getRequiredString(innerElement2, "password");
                String submit2 = ExternalLinks.getRequiredString(innerElement2, "submit");
                selectorsSecondStage = new ConfigAuthSelectorsSecondStage(form2, password2, submit2);
            }

            // Login info is built before the branch, so all three login-check shapes share the
            // same instance.
            ConfigLoginInfo loginInfo = new ConfigLoginInfo(enableFormDetection, prefillUsername, enableBiometrics, useDefaultCredentials, defaultUsername, defaultPassword, selectorsFirstStage, selectorsSecondStage);

            // The branch order sets precedence: force_login wins over persistent_login, and
            // persistentLogin then only travels as a flag inside ConfigLoginForcePreLogin.
            // Example: persistent_login true with force_login present gives
            // ConfigLoginForcePreLogin, not ConfigLoginPersistent.
            if (forceLogin) {
                // force_login must be an object containing a "section" object, or the Intrinsics
                // check throws. The section is parsed exactly like an entry of the root "sections"
                // array.
                JsonObject section = login.getAsJsonObject("force_login").getAsJsonObject("section");
                Intrinsics.checkNotNullExpressionValue(section, "this.getAsJsonObject(\"fo\u2026etAsJsonObject(\"section\")");
                PageElement parseSection = SectionParser.parseSection(section);
                // urls_to_hide is iterated directly, so the force_login object must carry it. Each
                // entry must be an object and becomes a ConfigUrl through
                // ExternalLinks.parseMatcher, in array order.
                JsonArray arr3 = login.getAsJsonObject("force_login").getAsJsonArray("urls_to_hide");
                ArrayList<ConfigUrl> urlsToHide = new ArrayList<>();
                Iterator<JsonElement> urlsToHideIterator = arr3.iterator();
                while (urlsToHideIterator.hasNext()) {
                    JsonElement urlsToHideEl = urlsToHideIterator.next();
                    Intrinsics.checkNotNullExpressionValue(urlsToHideEl, "element");
                    urlsToHide.add(ExternalLinks.parseMatcher(urlsToHideEl.getAsJsonObject()));
                }
                // Both forced and persistent login parse the logged-in check from the login object
                // itself and read target_logged_in_url with the required getter.
                ConfigLoggedInCheck parseLoginCheck = LoginCheckParser.parseLoginCheck(login);
                String targetLoggedInUrl = ExternalLinks.getRequiredString(login, "target_logged_in_url");
                loginCheck = new ConfigLoginForcePreLogin(
                    loginInfo,
                    parseSection,
                    urlsToHide,
                    parseLoginCheck,
                    targetLoggedInUrl,
                    persistentLogin
                );
            } else if (persistentLogin) {
                ConfigLoggedInCheck parseLoginCheck2 = LoginCheckParser.parseLoginCheck(login);
                String targetLoggedInUrl2 = ExternalLinks.getRequiredString(login, "target_logged_in_url");
                loginCheck = new ConfigLoginPersistent(loginInfo, parseLoginCheck2, targetLoggedInUrl2);
            } else {
                // In the plain case the logged-in check is optional. It is parsed only when the
                // "logged_in_state_check" key exists; otherwise PlainLoginConfig gets null.
                ConfigLoggedInCheck checkerOrNullObj = null;
                if (login.has("logged_in_state_check")) {
                    checkerOrNullObj = LoginCheckParser.parseLoginCheck(login);
                }
                loginCheck = new PlainLoginConfig(loginInfo, checkerOrNullObj);
            }
        }

        // Unlike login, navigation_bar is mandatory at the root: a missing key makes the
        // Intrinsics check throw.
        JsonObject navigationBarJson = input.getAsJsonObject("navigation_bar");
        Intrinsics.checkNotNullExpressionValue(navigationBarJson, "getAsJsonObject(\"navigation_bar\")");
        BarButtonAction parseNavbar = NavbarConfigParser.parseNavbar(navigationBarJson);
        // External-link policies are always parsed from the root object. Sections parse their own
        // only when they carry an "external_links" key.
        ConfigExternalLinkPoliticsSet parseExternalLinks = ExternalLinks.parseExternalLinks(input);
        // sections must be present. Each element must be a JSON object and is parsed in order, so
        // list positions match the JSON array.
        JsonArray sectionsArray = input.getAsJsonArray("sections");
        Intrinsics.checkNotNullExpressionValue(sectionsArray, "getAsJsonArray(\"sections\")");
        // collectionSizeOrDefault uses the size when given a Collection and 10 otherwise. It only
        // sets the initial capacity, and the list still grows as needed.
        ArrayList<PageElement> sections = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sectionsArray, 10));
        Iterator<JsonElement> sectionsIterator = sectionsArray.iterator();
        while (sectionsIterator.hasNext()) {
            JsonElement sectionElement = sectionsIterator.next();
            Intrinsics.checkNotNullExpressionValue(sectionElement, "it");
            PageElement parseSection2 = SectionParser.parseSection(sectionElement.getAsJsonObject());
            sections.add(parseSection2);
        }

        // Absent style objects are replaced by empty ones, so the resolver calls below never
        // receive null for either object.
        JsonObject style = input.getAsJsonObject("style");
        JsonObject style2 = style;
        if (style == null) {
            style2 = new JsonObject();
        }
        JsonObject styleAndroid = input.getAsJsonObject("style_android");
        JsonObject styleAndroid2 = styleAndroid != null ? styleAndroid : new JsonObject();

        // Each value comes from StyleResolver, which prefers style_android over style. A key
        // missing from both yields null rather than a default.
        String globalBackgroundColor = StyleResolver.getStringStyle(style2, styleAndroid2, "global_background_color");
        String tabBarBackgroundColor = StyleResolver.getStringStyle(style2, styleAndroid2, "tab_bar_background_color");
        String tabBarSelectedColor = StyleResolver.getStringStyle(style2, styleAndroid2, "tab_bar_selected_color");
        String tabBarUnselectedColor = StyleResolver.getStringStyle(style2, styleAndroid2, "tab_bar_unselected_color");
        String tabBarBadgeColor = StyleResolver.getStringStyle(style2, styleAndroid2, "tab_bar_badge_color");
        String navBarBackgroundColor = StyleResolver.getStringStyle(style2, styleAndroid2, "nav_bar_background_color");
        String navBarTitleColor = StyleResolver.getStringStyle(style2, styleAndroid2, "nav_bar_title_color");
        String navBarButtonColor = StyleResolver.getStringStyle(style2, styleAndroid2, "nav_bar_button_color");
        // The translucency flags resolve differently from the other styles. If style_android has
        // the key, its value is read with the required getter; otherwise style is read with a
        // default of false. Example: style {"tab_bar_translucent": true} with no Android entry
        // gives true, and with neither entry gives false.
        Boolean tabBarTranslucent = styleAndroid2.has("tab_bar_translucent") ? ExternalLinks.getRequiredBoolean(styleAndroid2, "tab_bar_translucent") : ExternalLinks.getBooleanOrDefault(style2, "tab_bar_translucent", false);
        Boolean navBarTranslucent = styleAndroid2.has("nav_bar_translucent") ? ExternalLinks.getRequiredBoolean(styleAndroid2, "nav_bar_translucent") : ExternalLinks.getBooleanOrDefault(style2, "nav_bar_translucent", false);
        Float navBarTitleImageWidth = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_title_image_width");
        Float navBarTitleImageHeight = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_title_image_height");
        Float navBarSideMargin = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_side_margin");
        Float navBarButtonWidth = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_button_width");
        Float navBarButtonHeight = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_button_height");
        Float navBarButtonMargins = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_button_margins");
        Float navBarButtonSpacing = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_button_spacing");
        String navBarCartButtonTextColor = StyleResolver.getStringStyle(style2, styleAndroid2, "nav_bar_cart_button_text_color");
        Float navBarCartButtonFontSize = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_cart_button_font_size");
        Float navBarCartButtonTextTopOffset = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_cart_button_text_top_offset");
        Float navBarTitleFontSize = StyleResolver.getFloatStyle(style2, styleAndroid2, "nav_bar_title_font_size");
        Float tabBarFontSize = StyleResolver.getFloatStyle(style2, styleAndroid2, "tab_bar_font_size");
        String sideMenuItemTextColor = StyleResolver.getStringStyle(style2, styleAndroid2, "side_menu_item_text_color");
        Float sideMenuItemFontSize = StyleResolver.getFloatStyle(style2, styleAndroid2, "side_menu_item_font_size");
        String sideMenuDividerColor = StyleResolver.getStringStyle(style2, styleAndroid2, "side_menu_divider_color");
        String sideMenuBackgroundColor = StyleResolver.getStringStyle(style2, styleAndroid2, "side_menu_background_color");
        // The arguments must follow the ConfigStyle constructor order exactly. Many neighbouring
        // parameters share a type (String or Float), so a swapped pair would still compile.
        ConfigStyle styleParsed = new ConfigStyle(globalBackgroundColor, tabBarBackgroundColor, tabBarSelectedColor, tabBarUnselectedColor, tabBarBadgeColor, navBarBackgroundColor, navBarTitleColor, navBarButtonColor, tabBarTranslucent, navBarTranslucent, navBarTitleImageWidth, navBarTitleImageHeight, navBarSideMargin, navBarButtonWidth, navBarButtonHeight, navBarButtonMargins, navBarButtonSpacing, navBarCartButtonTextColor, navBarCartButtonFontSize, navBarCartButtonTextTopOffset, navBarTitleFontSize, tabBarFontSize, sideMenuItemTextColor, sideMenuItemFontSize, sideMenuDividerColor, sideMenuBackgroundColor);
        // custom is passed through unparsed and is null when the key is absent.
        JsonObject customParams = input.getAsJsonObject("custom");
        config = new Config(schemaVersion, configVersion, confFileUrl, autoConfPolling, parseNavbar, parseExternalLinks, sections, loginCheck, styleParsed, customParams);
        return config;
    }
}
