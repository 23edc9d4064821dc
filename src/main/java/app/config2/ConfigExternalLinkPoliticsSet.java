/*
 * Immutable grouping of two LinkPoliticsRule values, one under a same-domain name and one under a
 * different-domain name, plus a list of CustomLinkPolitic entries. The list reference is stored as
 * passed, so any later change the caller makes to that list shows through this object and alters
 * its hashCode.
 */
package app.config2;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigExternalLinkPoliticsSet {
    public final LinkPoliticsRule sameDomain;
    public final LinkPoliticsRule differentDomain;
    public final List<CustomLinkPolitic> custom;

    public ConfigExternalLinkPoliticsSet(LinkPoliticsRule sameDomain, LinkPoliticsRule differentDomain, List<CustomLinkPolitic> custom) {
        this.sameDomain = sameDomain;
        this.differentDomain = differentDomain;
        this.custom = custom;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConfigExternalLinkPoliticsSet)) return false;
        ConfigExternalLinkPoliticsSet that = (ConfigExternalLinkPoliticsSet) other;
        // The list comparison follows List.equals, which is ordered, so the same custom entries in
        // a different order make two sets unequal.
        return Intrinsics.areEqual(sameDomain, that.sameDomain) &&
                Intrinsics.areEqual(differentDomain, that.differentDomain) &&
                Intrinsics.areEqual(custom, that.custom);
    }

    @Override
    public int hashCode() {
        int result = sameDomain != null ? sameDomain.hashCode() : 0;
        result = 31 * result + (differentDomain != null ? differentDomain.hashCode() : 0);
        result = 31 * result + (custom != null ? custom.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigExternalLinkPoliticsSet(sameDomain=" + sameDomain + ", differentDomain=" + differentDomain + ", custom=" + custom + ")";
    }
}
