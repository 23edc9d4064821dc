package app.config2;

import com.google.gson.JsonObject;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Root configuration object. equals compares all ten fields. Two configs with the same content but
 * a different configVersion or schemaVersion are therefore unequal.
 */
public final class Config {
    public final int configVersion;
    public final List<PageElement> sections;
    public final BarButtonAction navigationBar;
    public final JsonObject custom;
    public final int schemaVersion;
    public final boolean shouldAutoPullConfig;
    public final ConfigStyle style;
    public final String configFileUrl;
    public final ConfigLoginCheck login;
    public final ConfigExternalLinkPoliticsSet externalLinksPolitics;

    public Config(final int schemaVersion, final int configVersion, final String configFileUrl, final boolean shouldAutoPullConfig, final BarButtonAction navigationBar, final ConfigExternalLinkPoliticsSet externalLinksPolitics, final List<PageElement> sections, final ConfigLoginCheck login, final ConfigStyle style, final JsonObject custom) {
        this.schemaVersion = schemaVersion;
        this.configVersion = configVersion;
        this.configFileUrl = configFileUrl;
        this.shouldAutoPullConfig = shouldAutoPullConfig;
        this.navigationBar = navigationBar;
        this.externalLinksPolitics = externalLinksPolitics;
        this.sections = sections;
        this.login = login;
        this.style = style;
        this.custom = custom;
    }

    // The main screen reads the style under this name for its tab bar.
    public ConfigStyle getTabBarStyle() {
        return this.style;
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof Config) {
                final Config config = (Config) other;
                if (this.schemaVersion == config.schemaVersion) {
                    if (this.configVersion == config.configVersion) {
                        if (Intrinsics.areEqual(this.configFileUrl, config.configFileUrl)) {
                            if (this.shouldAutoPullConfig == config.shouldAutoPullConfig) {
                                if (Intrinsics.areEqual(this.navigationBar, config.navigationBar)) {
                                    if (Intrinsics.areEqual(this.externalLinksPolitics, config.externalLinksPolitics)) {
                                        // List equality is order-sensitive, so the same sections
                                        // in a different order are not equal.
                                        if (Intrinsics.areEqual(this.sections, config.sections)) {
                                            if (Intrinsics.areEqual(this.login, config.login)) {
                                                if (Intrinsics.areEqual(this.style, config.style)) {
                                                    if (Intrinsics.areEqual(this.custom, config.custom)) {
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The ints are mixed directly. For example, schemaVersion 2 and configVersion 5 give (2*31
        // + 5)*31 = 2077 before the URL term is added.
        final int n = (this.schemaVersion * 31 + this.configVersion) * 31;
        final String configFileUrl = this.configFileUrl;
        final int n2 = 0;
        int hashCode;
        if (configFileUrl != null) {
            hashCode = configFileUrl.hashCode();
        }
        else {
            hashCode = 0;
        }
        final int n3 = (n + hashCode) * 31;
        final boolean shouldAutoPullConfig = this.shouldAutoPullConfig;
        // The boolean contributes 1 when true and 0 when false, because the branch only replaces 1
        // with 0.
        int n4 = 1;
        if (!shouldAutoPullConfig) {
            n4 = (shouldAutoPullConfig ? 1 : 0);
        }
        // Each later field follows the same step: add its hash, or 0 for null, then multiply by
        // 31. The fields are taken in constructor order, ending with custom, which is added
        // without a final multiply.
        final int n5 = (n3 + n4) * 31;
        final BarButtonAction navigationBar = this.navigationBar;
        int hashCode2;
        if (navigationBar != null) {
            hashCode2 = navigationBar.hashCode();
        }
        else {
            hashCode2 = 0;
        }
        final int n6 = (n5 + hashCode2) * 31;
        final ConfigExternalLinkPoliticsSet externalLinksPolitics = this.externalLinksPolitics;
        int n7;
        if (externalLinksPolitics != null) {
            n7 = externalLinksPolitics.hashCode();
        }
        else {
            n7 = 0;
        }
        final int n8 = (n6 + n7) * 31;
        final List<PageElement> sections = this.sections;
        int hashCode3;
        if (sections != null) {
            hashCode3 = sections.hashCode();
        }
        else {
            hashCode3 = 0;
        }
        final int n9 = (n8 + hashCode3) * 31;
        final ConfigLoginCheck login = this.login;
        int n10;
        if (login != null) {
            n10 = login.hashCode();
        }
        else {
            n10 = 0;
        }
        final int n11 = (n9 + n10) * 31;
        final ConfigStyle style = this.style;
        int hashCode4;
        if (style != null) {
            hashCode4 = style.hashCode();
        }
        else {
            hashCode4 = 0;
        }
        final int n12 = (n11 + hashCode4) * 31;
        final JsonObject custom = this.custom;
        // n2 is always 0, so a null custom adds nothing.
        int hashCode5 = n2;
        if (custom != null) {
            hashCode5 = custom.hashCode();
        }
        return n12 + hashCode5;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Config(schemaVersion=");
        sb.append(this.schemaVersion);
        sb.append(", configVersion=");
        sb.append(this.configVersion);
        sb.append(", configFileUrl=");
        sb.append(this.configFileUrl);
        sb.append(", shouldAutoPullConfig=");
        sb.append(this.shouldAutoPullConfig);
        sb.append(", navigationBar=");
        sb.append(this.navigationBar);
        sb.append(", externalLinksPolitics=");
        sb.append(this.externalLinksPolitics);
        sb.append(", sections=");
        sb.append(this.sections);
        sb.append(", login=");
        sb.append(this.login);
        sb.append(", style=");
        sb.append(this.style);
        sb.append(", custom=");
        sb.append(this.custom);
        sb.append(")");
        return sb.toString();
    }

}
