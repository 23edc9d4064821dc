/*
 * Holds one configuration: schema and config versions, a config file URL and auto-pull flag, a
 * navigation bar, external link rules, page sections, login checks, a style and a free-form Gson
 * JsonObject. The constructor sets every field once, without null checks, and nothing changes them
 * afterwards. equals, hashCode and toString cover all ten fields in the constructor's order. Two
 * configs are equal only when each field matches, with null equal only to null.
 */
package app.config2;

import com.google.gson.JsonObject;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class Config {
    public final int configVersion;
    /**
     * equals compares this list through its own equals, which under the List contract also
     * requires the same element order.
     */
    public final List<PageElement> sections;
    public final BarButtonAction navigationBar;
    /**
     * Free-form JSON kept as given. It takes part in equality and hashing through JsonObject's own
     * equals and hashCode.
     */
    public final JsonObject custom;
    public final int schemaVersion;
    public final boolean shouldAutoPullConfig;
    public final ConfigStyle style;
    public final String configFileUrl;
    public final ConfigLoginCheck login;
    public final ConfigExternalLinkPoliticsSet externalLinksPolitics;

    /**
     * The parameter order differs from the field declaration order. schemaVersion comes first and
     * configVersion second, and since both are ints, swapping them at a call site still compiles.
     */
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
        // The same reference returns true at once. Otherwise, other must be a Config and the
        // fields are checked one by one, with the first mismatch ending in false.
        if (this != other) {
            if (other instanceof Config) {
                final Config config = (Config) other;
                if (this.schemaVersion == config.schemaVersion) {
                    if (this.configVersion == config.configVersion) {
                        if (Intrinsics.areEqual(this.configFileUrl, config.configFileUrl)) {
                            if (this.shouldAutoPullConfig == config.shouldAutoPullConfig) {
                                if (Intrinsics.areEqual(this.navigationBar, config.navigationBar)) {
                                    if (Intrinsics.areEqual(this.externalLinksPolitics, config.externalLinksPolitics)) {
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
        // Seeds the hash with the two versions. For example, schemaVersion 2 and configVersion 5
        // give 2*31+5 = 67. Each later field then multiplies by 31 and adds its own hash, or 0 for
        // null.
        int result = schemaVersion * 31 + configVersion;
        result = 31 * result + (configFileUrl != null ? configFileUrl.hashCode() : 0);
        // The flag adds 1 when true and 0 when false.
        result = 31 * result + (shouldAutoPullConfig ? 1 : 0);
        result = 31 * result + (navigationBar != null ? navigationBar.hashCode() : 0);
        result = 31 * result + (externalLinksPolitics != null ? externalLinksPolitics.hashCode() : 0);
        result = 31 * result + (sections != null ? sections.hashCode() : 0);
        result = 31 * result + (login != null ? login.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (custom != null ? custom.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Fields are printed in constructor order, not in declaration order.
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
