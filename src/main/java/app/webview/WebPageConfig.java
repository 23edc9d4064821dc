/*
 * Holds the settings for one web page as immutable public fields set once by the constructor, with
 * value-based equals, hashCode and toString. Other code reads the fields directly: PageController
 * uses externalLinkPolitic to route links and shouldShowTransitionLoader to decide whether
 * progress is shown before routing.
 */
package app.webview;

import app.config2.ConfigExternalLinkPoliticsSet;
import app.config2.ConfigStyle;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import text.StringBuilderFactory;

import java.util.List;

/**
 * Settings for one page. equals, hashCode and toString each cover all ten fields, so a new field
 * must be added to all three, or equal configs could hash differently.
 */
public final class WebPageConfig {
    public final boolean allowPullToRefresh;
    /**
     * Read by PageController.handleUrl and loadUrl: its custom list is scanned in order, and
     * sameDomain or differentDomain applies when no custom pattern matches.
     */
    public final ConfigExternalLinkPoliticsSet externalLinkPolitic;
    /**
     * Compared through List.equals, so the same regexes in a different order make two configs
     * unequal.
     */
    public final List<Regex> handlesUrls;
    /**
     * No range check here, so any int, including a negative one or one above 100, is stored and
     * compared as is.
     */
    public final int maxPercentageTransitionLoaderShown;
    public final boolean shouldPreventScrollingWhileLoading;
    public final boolean shouldPreventZooming;
    /**
     * When true, PageController.handleUrl shows progress for a URL that no url rule matched.
     */
    public final boolean shouldShowTransitionLoader;
    /**
     * Equality delegates to BarcodeFeature, which compares both pattern and position.
     */
    public final BarcodeFeature barcodeScannerButtonPattern;
    public final ConfigStyle configStyle;
    public final String userAgentSuffix;

    /**
     * Only userAgentSuffix, externalLinkPolitic and configStyle are null-checked. handlesUrls and
     * barcodeScannerButtonPattern may be null, and equals and hashCode accept that.
     */
    public WebPageConfig(boolean shouldPreventZooming, boolean allowPullToRefresh, String userAgentSuffix, boolean shouldShowTransitionLoader, int maxPercentageTransitionLoaderShown, boolean shouldPreventScrollingWhileLoading, List<Regex> handlesUrls, BarcodeFeature barcodeScannerButtonPattern, ConfigExternalLinkPoliticsSet externalLinkPolitic, ConfigStyle configStyle) {
        // All three checks run before any field is assigned, so a null argument throws and no
        // half-built config exists.
        Intrinsics.checkNotNullParameter(userAgentSuffix, "userAgentSuffix");
        Intrinsics.checkNotNullParameter(externalLinkPolitic, "externalLinkPolitic");
        Intrinsics.checkNotNullParameter(configStyle, "configStyle");
        this.shouldPreventZooming = shouldPreventZooming;
        this.allowPullToRefresh = allowPullToRefresh;
        this.userAgentSuffix = userAgentSuffix;
        this.shouldShowTransitionLoader = shouldShowTransitionLoader;
        this.maxPercentageTransitionLoaderShown = maxPercentageTransitionLoaderShown;
        this.shouldPreventScrollingWhileLoading = shouldPreventScrollingWhileLoading;
        this.handlesUrls = handlesUrls;
        this.barcodeScannerButtonPattern = barcodeScannerButtonPattern;
        this.externalLinkPolitic = externalLinkPolitic;
        this.configStyle = configStyle;
    }

    public boolean equals(Object other) {
        // The same instance is equal at once, with no field comparison.
        if (this != other) {
            // instanceof is false for null, so equals(null) returns false.
            if (other instanceof WebPageConfig) {
                WebPageConfig config = (WebPageConfig)other;
                // Booleans and the int are compared with ==. References go through areEqual, so
                // two nulls count as equal.
                if (this.shouldPreventZooming == config.shouldPreventZooming && this.allowPullToRefresh == config.allowPullToRefresh && Intrinsics.areEqual(this.userAgentSuffix, config.userAgentSuffix) && this.shouldShowTransitionLoader == config.shouldShowTransitionLoader && this.maxPercentageTransitionLoaderShown == config.maxPercentageTransitionLoaderShown && this.shouldPreventScrollingWhileLoading == config.shouldPreventScrollingWhileLoading && Intrinsics.areEqual(this.handlesUrls, config.handlesUrls) && Intrinsics.areEqual(this.barcodeScannerButtonPattern, config.barcodeScannerButtonPattern) && Intrinsics.areEqual(this.externalLinkPolitic, config.externalLinkPolitic) && Intrinsics.areEqual(this.configStyle, config.configStyle)) {
                    return true;
                }
            }

            // Reached when other is of another type or any one field differs.
            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Each step adds one field and multiplies by 31. A boolean counts as 1 or 0. For example,
        // zooming true and pull-to-refresh false give (1*31+0)*31 = 961 before the suffix is
        // added.
        int result = (this.shouldPreventZooming ? 1 : 0) * 31;
        result = (result + (this.allowPullToRefresh ? 1 : 0)) * 31;
        String suffix = this.userAgentSuffix;
        result = (result + (suffix != null ? suffix.hashCode() : 0)) * 31;
        // The percentage is added as a raw int. Any overflow wraps, which hashCode permits.
        result = ((result + (this.shouldShowTransitionLoader ? 1 : 0)) * 31 + this.maxPercentageTransitionLoaderShown) * 31;
        result = (result + (this.shouldPreventScrollingWhileLoading ? 1 : 0)) * 31;
        List<Regex> urls = this.handlesUrls;
        // A list's hash depends on each element's hash and on their order.
        result = (result + (urls != null ? urls.hashCode() : 0)) * 31;
        BarcodeFeature barcode = this.barcodeScannerButtonPattern;
        // BarcodeFeature hashes as pattern hash times 31 plus position hash.
        result = (result + (barcode != null ? barcode.hashCode() : 0)) * 31;
        ConfigExternalLinkPoliticsSet politic = this.externalLinkPolitic;
        result = (result + (politic != null ? politic.hashCode() : 0)) * 31;
        ConfigStyle style = this.configStyle;
        // The last field is added without a further multiply, so the result ends as the running
        // total plus the style hash.
        return result + (style != null ? style.hashCode() : 0);
    }

    public String toString() {
        // Fields are written in constructor order, not declaration order, and a null field prints
        // as null.
        StringBuilder builder = StringBuilderFactory.create("WebPageConfig(shouldPreventZooming=");
        builder.append(this.shouldPreventZooming);
        builder.append(", allowPullToRefresh=");
        builder.append(this.allowPullToRefresh);
        builder.append(", userAgentSuffix=");
        builder.append(this.userAgentSuffix);
        builder.append(", shouldShowTransitionLoader=");
        builder.append(this.shouldShowTransitionLoader);
        builder.append(", maxPercentageTransitionLoaderShown=");
        builder.append(this.maxPercentageTransitionLoaderShown);
        builder.append(", shouldPreventScrollingWhileLoading=");
        builder.append(this.shouldPreventScrollingWhileLoading);
        builder.append(", handlesUrls=");
        builder.append(this.handlesUrls);
        builder.append(", barcodeScannerButtonPattern=");
        builder.append(this.barcodeScannerButtonPattern);
        builder.append(", externalLinkPolitic=");
        builder.append(this.externalLinkPolitic);
        builder.append(", configStyle=");
        builder.append(this.configStyle);
        builder.append(")");
        return builder.toString();
    }
}
