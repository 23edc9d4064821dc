/*
 * Builds one PageElement from a section JSON object. It reads display flags, a section type,
 * icons, redirect hints, web-content tweaks (selectors to remove, CSS, scripts), a feature list,
 * navigation-bar buttons, handled URLs and optional external-link policies. Sub-objects are
 * delegated to NavbarConfigParser, VoiceSearchPositionParser, ButtonConfigParser and
 * ExternalLinks. Section type, script execution and feature type must match fixed strings exactly;
 * any other value throws IllegalArgumentException and aborts the whole section. AppConfigParser
 * calls it for every root section and for the forced-login section.
 */
package app.config.parser;

import app.config2.BarButtonAction;
import app.config2.ConfigBase;
import app.config2.ConfigCssItem;
import app.config2.ConfigExternalLinkPoliticsSet;
import app.config2.ConfigFeatureBarcodeScanner;
import app.config2.ConfigFeatureCart;
import app.config2.ConfigFeatureVoiceSearch;
import app.config2.ConfigNavigationBarButtons;
import app.config2.ConfigScript;
import app.config2.ConfigScriptBody;
import app.config2.ConfigSelectorToRemove;
import app.config2.ConfigUrl;
import app.config2.LinkTarget;
import app.config2.PageElement;
import app.config2.ScreenCorner;
import app.config2.ScriptInjectionTime;
import app.config2.WebContentConfig;
import image.ConfigImage;
import app.links.ExternalLinks;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import injection.StringConcat;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SectionParser {
    /**
     * Reads only from e and returns a new PageElement. Optional keys become null or empty lists.
     * web_content, features, navigation_bar_buttons and both of its button arrays must be present.
     */
    public static final PageElement parseSection(JsonObject e) {
        BarButtonAction parseNavbar = null;
        // title may be absent. pull_to_refresh defaults to false, while the other two flags use
        // the required getter.
        String title = ExternalLinks.getNullableString(e, "title");
        boolean showTransitionLoader = ExternalLinks.getRequiredBoolean(e, "show_transition_loader");
        boolean preventZooming = ExternalLinks.getRequiredBoolean(e, "prevent_zooming");
        boolean pullToRefresh = ExternalLinks.getBooleanOrDefault(e, "pull_to_refresh", false);
        // A per-section navigation bar is optional; without the key, navigationBar stays null.
        if (e.has("navigation_bar")) {
            JsonObject navigationBarJson = e.getAsJsonObject("navigation_bar");
            Intrinsics.checkNotNullExpressionValue(navigationBarJson, "getAsJsonObject(\"navigation_bar\")");
            parseNavbar = NavbarConfigParser.parseNavbar(navigationBarJson);
        }
        BarButtonAction navigationBar = parseNavbar;
        boolean allowScrollWhileLoading = ExternalLinks.getRequiredBoolean(e, "allow_scroll_while_loading");
        // The percentage is used as given; no range check is applied here.
        int loadingPercentageBeforeShow = ExternalLinks.getRequiredInt(e, "loading_percentage_before_show");
        String sectionType = ExternalLinks.getRequiredString(e, "type");
        LinkTarget uriType = null;
        // The switch first narrows by String.hashCode and then confirms with equals, so a
        // different string with a matching hash still throws. Only "login_page", "media_library"
        // and "url" are accepted, case-sensitively; for example "URL" falls to default and throws
        // with the value in the message.
        switch (sectionType.hashCode()) {
            case -1747753563:
                if (sectionType.equals("login_page")) {
                    uriType = LinkTarget.LoginPage;
                    break;
                } else {
                    throw new IllegalArgumentException(StringConcat.concat("Wrong section type - ", sectionType));
                }
            case -1229252768:
                if (sectionType.equals("media_library")) {
                    uriType = LinkTarget.MediaLibrary;
                    break;
                } else {
                    throw new IllegalArgumentException(StringConcat.concat("Wrong section type - ", sectionType));
                }
            case 116079:
                if (sectionType.equals("url")) {
                    uriType = LinkTarget.Url;
                    break;
                } else {
                    throw new IllegalArgumentException(StringConcat.concat("Wrong section type - ", sectionType));
                }
            default:
                throw new IllegalArgumentException(StringConcat.concat("Wrong section type - ", sectionType));
        }
        LinkTarget type = uriType;

        // url is required for every section type, including login_page and media_library.
        String url = ExternalLinks.getRequiredString(e, "url");
        // Both icons are optional and are read under the keys "image" and "active_image".
        ConfigImage icon = ExternalLinks.getNullableImage(e, "image");
        ConfigImage activeIcon = ExternalLinks.getNullableImage(e, "active_image");
        // Without redirect_hints the shared EmptyList is used. Otherwise the value is fetched
        // through getTypedValue with "String array" as its expected-type label and a
        // JsonValueGetter for the same key.
        List redirectHints = !e.has("redirect_hints") ? EmptyList.INSTANCE : (List) ExternalLinks.getTypedValue(e,
                "redirect_hints", "String array", new JsonValueGetter(e, "redirect_hints", 6));

        // web_content is mandatory; a missing key makes the Intrinsics check throw.
        JsonObject webContent = e.getAsJsonObject("web_content");
        Intrinsics.checkNotNullExpressionValue(webContent, "this.getAsJsonObject(\"web_content\")");
        String shoppingCartCounterSelector = ExternalLinks.getNullableString(webContent, "shopping_cart_counter_selector");

        // A missing array yields an empty list; null marks that the array still has to be parsed.
        List selectorsToRemove = webContent.has("selectors_to_remove") ? null : EmptyList.INSTANCE;
        if (selectorsToRemove == null) {
            JsonArray selectorsToRemoveArray = webContent.getAsJsonArray("selectors_to_remove");
            Intrinsics.checkNotNullExpressionValue(selectorsToRemoveArray, "this.getAsJsonArray(name)");
            // An empty array also maps to EmptyList, so callers see the same empty value whether
            // the key is absent or holds [].
            if (selectorsToRemoveArray.size() == 0) {
                selectorsToRemove = EmptyList.INSTANCE;
            } else {
                ArrayList parsedSelectors = new ArrayList();
                Iterator<JsonElement> selectorsIterator = selectorsToRemoveArray.iterator();
                while (selectorsIterator.hasNext()) {
                    JsonElement arrayItem = selectorsIterator.next();
                    Intrinsics.checkNotNullExpressionValue(arrayItem, "arrayItem");
                    // Every array item must be a JSON object; label and selector_to_remove are
                    // required.
                    JsonObject selectorJson = arrayItem.getAsJsonObject();
                    String label = ExternalLinks.getRequiredString(selectorJson, "label");
                    String selectorToRemove = ExternalLinks.getRequiredString(selectorJson, "selector_to_remove");
                    String subSelectorValue = ExternalLinks.getNullableString(selectorJson, "sub_selector_to_check");
                    // Missing sub_selector_to_check and innerHTML_to_check become empty strings,
                    // so ConfigSelectorToRemove never receives null for either of them.
                    String subSelectorToCheck = subSelectorValue == null ? "" : subSelectorValue;
                    String innerHtmlValue = ExternalLinks.getNullableString(selectorJson, "innerHTML_to_check");
                    String innerHTMLToCheck = innerHtmlValue == null ? "" : innerHtmlValue;
                    parsedSelectors.add(new ConfigSelectorToRemove(label, selectorToRemove, subSelectorToCheck, innerHTMLToCheck));
                }
                selectorsToRemove = parsedSelectors;
            }
        }
        List selectorsToRemoveList = selectorsToRemove;

        // css follows the same absent, empty or parse pattern; each item needs label, selector and
        // properties.
        List cssItems = webContent.has("css") ? null : EmptyList.INSTANCE;
        if (cssItems == null) {
            JsonArray cssItemsArray = webContent.getAsJsonArray("css");
            Intrinsics.checkNotNullExpressionValue(cssItemsArray, "this.getAsJsonArray(name)");
            if (cssItemsArray.size() == 0) {
                cssItems = EmptyList.INSTANCE;
            } else {
                ArrayList parsedCssItems = new ArrayList();
                Iterator<JsonElement> cssIterator = cssItemsArray.iterator();
                while (cssIterator.hasNext()) {
                    JsonElement arrayItem2 = cssIterator.next();
                    Intrinsics.checkNotNullExpressionValue(arrayItem2, "arrayItem");
                    JsonObject cssJson = arrayItem2.getAsJsonObject();
                    String label2 = ExternalLinks.getRequiredString(cssJson, "label");
                    String selector3 = ExternalLinks.getRequiredString(cssJson, "selector");
                    String properties = ExternalLinks.getRequiredString(cssJson, "properties");
                    parsedCssItems.add(new ConfigCssItem(label2, selector3, properties));
                }
                cssItems = parsedCssItems;
            }
        }
        List cssList = cssItems;

        // scripts use the same pattern. Each body is wrapped in ConfigScriptBody, and the
        // execution string is mapped to an injection time below.
        List scripts = webContent.has("scripts") ? null : EmptyList.INSTANCE;
        if (scripts == null) {
            JsonArray scriptsArray = webContent.getAsJsonArray("scripts");
            Intrinsics.checkNotNullExpressionValue(scriptsArray, "this.getAsJsonArray(name)");
            if (scriptsArray.size() == 0) {
                scripts = EmptyList.INSTANCE;
            } else {
                ArrayList parsedScripts = new ArrayList();
                Iterator<JsonElement> scriptsIterator = scriptsArray.iterator();
                while (scriptsIterator.hasNext()) {
                    JsonElement arrayItem3 = scriptsIterator.next();
                    Intrinsics.checkNotNullExpressionValue(arrayItem3, "arrayItem");
                    JsonObject scriptJson = arrayItem3.getAsJsonObject();
                    String label3 = ExternalLinks.getRequiredString(scriptJson, "label");
                    String script = ExternalLinks.getRequiredString(scriptJson, "script");
                    ConfigScriptBody scriptStr = new ConfigScriptBody(script);
                    String executionType = ExternalLinks.getRequiredString(scriptJson, "execution");
                    ScriptInjectionTime injectionTime = null;
                    // execution must be exactly "document_start", "document_end" or "continuous";
                    // anything else throws. Unlike the section-type error, this message does not
                    // include the offending value.
                    switch (executionType.hashCode()) {
                        case -1472887881:
                            if (executionType.equals("document_end")) {
                                injectionTime = ScriptInjectionTime.DocumentEnd;
                                break;
                            } else {
                                throw new IllegalArgumentException("Wrong script execution type");
                            }
                        case 379114255:
                            if (executionType.equals("continuous")) {
                                injectionTime = ScriptInjectionTime.Continuous;
                                break;
                            } else {
                                throw new IllegalArgumentException("Wrong script execution type");
                            }
                        case 1907062846:
                            if (executionType.equals("document_start")) {
                                injectionTime = ScriptInjectionTime.DocumentStart;
                                break;
                            } else {
                                throw new IllegalArgumentException("Wrong script execution type");
                            }
                        default:
                            throw new IllegalArgumentException("Wrong script execution type");
                    }
                    parsedScripts.add(new ConfigScript(label3, scriptStr, injectionTime));
                }
                scripts = parsedScripts;
            }
        }
        List scriptsList = scripts;
        WebContentConfig configWebContent = new WebContentConfig(shoppingCartCounterSelector, selectorsToRemoveList, cssList, scriptsList);
        // features is iterated directly, so the key must exist even when it holds no items. Items
        // keep their JSON order.
        ArrayList features = new ArrayList();
        JsonArray featuresArray = e.getAsJsonArray("features");
        Iterator<JsonElement> featuresIterator = featuresArray.iterator();
        while (featuresIterator.hasNext()) {
            JsonElement item = featuresIterator.next();
            Intrinsics.checkNotNullExpressionValue(item, "item");
            JsonObject featureJson = item.getAsJsonObject();

            String featureType = ExternalLinks.getRequiredString(featureJson, "type");

            ConfigBase featureToAdd;
            switch (featureType.hashCode()) {
                // A cart feature carries only the required show_0 flag.
                case 3046176:
                    if (!featureType.equals("cart")) {
                        throw new IllegalArgumentException("Wrong feature type");
                    }
                    boolean show0 = ExternalLinks.getRequiredBoolean(featureJson, "show_0");
                    featureToAdd = (ConfigBase) new ConfigFeatureCart(show0);
                    break;
                case 182658389:
                    if (!featureType.equals("voice_search")) {
                        throw new IllegalArgumentException("Wrong feature type");
                    }
                    // Voice search needs language and url_pattern, while icon is optional. The
                    // corner comes from VoiceSearchPositionParser, which barcode_scanner uses as
                    // well.
                    ScreenCorner position = VoiceSearchPositionParser.parseVoiceSearchPosition(featureJson);
                    ConfigImage icon2 = ExternalLinks.getNullableImage(featureJson, "icon");
                    String language = ExternalLinks.getRequiredString(featureJson, "language");
                    String urlPattern = ExternalLinks.getRequiredString(featureJson, "url_pattern");
                    ConfigBase configFeatureVoiceSearch = new ConfigFeatureVoiceSearch(position, icon2, language, urlPattern);
                    featureToAdd = configFeatureVoiceSearch;
                    break;
                case -1536948929:
                    if (!featureType.equals("barcode_scanner")) {
                        throw new IllegalArgumentException("Wrong feature type");
                    }
                    // A barcode scanner carries only a position and a required url_pattern.
                    ConfigFeatureBarcodeScanner configFeatureBarcodeScanner = new ConfigFeatureBarcodeScanner(VoiceSearchPositionParser.parseVoiceSearchPosition(featureJson), ExternalLinks.getRequiredString(featureJson, "url_pattern"));
                    featureToAdd = configFeatureBarcodeScanner;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong feature type");
            }
            features.add(featureToAdd);
        }

        // navigation_bar_buttons is required, and so are both its left_buttons and right_buttons
        // arrays. An empty array gives no buttons on that side.
        JsonObject navigationBarButtons = e.getAsJsonObject("navigation_bar_buttons");

        JsonArray leftButtonsArray = navigationBarButtons.getAsJsonArray("left_buttons");
        Intrinsics.checkNotNullExpressionValue(leftButtonsArray, "jsonButtons.getAsJsonArray(\"left_buttons\")");
        ArrayList leftButtons = new ArrayList(CollectionsKt.collectionSizeOrDefault(leftButtonsArray, 10));
        Iterator<JsonElement> leftButtonsIterator = leftButtonsArray.iterator();
        while (leftButtonsIterator.hasNext()) {
            JsonElement leftButtonElement = leftButtonsIterator.next();
            Intrinsics.checkNotNullExpressionValue(leftButtonElement, "it");
            JsonObject leftButtonJson = leftButtonElement.getAsJsonObject();
            // Each button object goes through ButtonConfigParser.parseButtonState, and list order
            // follows the JSON array.
            leftButtons.add(ButtonConfigParser.parseButtonState(leftButtonJson));
        }
        JsonArray rightButtonsArray = navigationBarButtons.getAsJsonArray("right_buttons");
        Intrinsics.checkNotNullExpressionValue(rightButtonsArray, "jsonButtons.getAsJsonArray(\"right_buttons\")");
        ArrayList rightButtons = new ArrayList(CollectionsKt.collectionSizeOrDefault(rightButtonsArray, 10));
        Iterator<JsonElement> rightButtonsIterator = rightButtonsArray.iterator();
        while (rightButtonsIterator.hasNext()) {
            JsonElement rightButtonElement = rightButtonsIterator.next();
            Intrinsics.checkNotNullExpressionValue(rightButtonElement, "it");
            JsonObject rightButtonJson = rightButtonElement.getAsJsonObject();
            rightButtons.add(ButtonConfigParser.parseButtonState(rightButtonJson));
        }
        ConfigNavigationBarButtons configNavigationBarButtons = new ConfigNavigationBarButtons(
                leftButtons, rightButtons);

        // handles_urls is optional. A missing array is replaced by EmptyList, so the loop runs
        // zero times and handledUrls ends empty.
        JsonArray handlesUrlsArray = e.getAsJsonArray("handles_urls");
        Iterable handlesUrls = handlesUrlsArray != null ? handlesUrlsArray : EmptyList.INSTANCE;
        ArrayList<ConfigUrl> handledUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(handlesUrls, 10));
        Iterator<JsonElement> handlesUrlsIterator = handlesUrls.iterator();
        while (handlesUrlsIterator.hasNext()) {
            JsonElement handledUrlElement = handlesUrlsIterator.next();
            Intrinsics.checkNotNullExpressionValue(handledUrlElement, "it");
            JsonObject handledUrlJson = handledUrlElement.getAsJsonObject();
            handledUrls.add(ExternalLinks.parseMatcher(handledUrlJson));
        }
        // Section-level link policies exist only when the key is present and are null otherwise.
        // The whole section object is passed, just as the root parser passes the root object.
        ConfigExternalLinkPoliticsSet policies = !e.has("external_links")
                ? null : ExternalLinks.parseExternalLinks(e);

        // The arguments must follow the PageElement constructor order. The casts only restate the
        // declared types.
        return new PageElement(
                title,
                icon,
                activeIcon,
                type,
                url,
                loadingPercentageBeforeShow,
                allowScrollWhileLoading,
                showTransitionLoader,
                preventZooming,
                pullToRefresh,
                navigationBar,
                (ConfigNavigationBarButtons) configNavigationBarButtons,
                (WebContentConfig) configWebContent,
                (List) features,
                (List) redirectHints,
                (List) handledUrls,
                (ConfigExternalLinkPoliticsSet) policies
        );
    }
}
