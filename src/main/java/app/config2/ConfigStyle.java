/*
 * Immutable set of display settings for the tab bar, navigation bar, side menu and global
 * background: color strings, two translucency flags, and float sizes, margins and offsets. The
 * constructor takes nullable strings and boxed Boolean and Float values, replaces each null with a
 * fixed default, and stores primitives, so only navBarButtonColor can end up null. Passing null
 * for every argument yields a complete style built only from the defaults. Nothing changes after
 * construction; equals compares every field, using Float.compare for floats, and hashCode folds
 * them in the same order so equal styles hash alike.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigStyle {
    /**
     * Set from the argument or from its default, and never null after construction.
     */
    public final String globalBackgroundColor;
    public final String tabBarBackgroundColor;
    public final String tabBarSelectedColor;
    public final String tabBarUnselectedColor;
    /**
     * tabBarBackgroundColor and navBarBackgroundColor share one default string, as do
     * navBarTitleColor and sideMenuItemTextColor.
     */
    public final String tabBarBadgeColor;
    public final String navBarBackgroundColor;
    public final String navBarTitleColor;
    /**
     * navBarButtonColor is the one string without a default: it keeps whatever was passed, so it
     * may be null.
     */
    public final String navBarButtonColor;
    /**
     * Both flags default to false when their Boolean argument is null.
     */
    public final boolean tabBarTranslucent;
    public final boolean navBarTranslucent;
    /**
     * Float defaults: 100 by 20 for the title image, 36 by 36 for buttons, 14 for the title, tab
     * bar and side menu fonts, and 0 for the side margin, button margins, spacing and cart text
     * offset.
     */
    public final float navBarTitleImageWidth;
    public final float navBarTitleImageHeight;
    public final float navBarSideMargin;
    public final float navBarButtonWidth;
    public final float navBarButtonHeight;
    public final float navBarButtonMargings;
    public final float navBarButtonSpacing;
    public final String navBarCartButtonTextColor;
    /**
     * Defaults to -1, the only negative default in this class, so code reading it gets -1 whenever
     * the argument is null.
     */
    public final float navBarCartButtonFontSize;
    public final float navBarCartButtonTextTopOffset;
    public final float navBarTitleFontSize;
    public final float tabBarFontSize;
    public final String sideMenuItemTextColor;
    public final float sideMenuItemFontSize;
    public final String sideMenuDividerColor;
    /**
     * Defaults to the same string as globalBackgroundColor.
     */
    public final String sideMenuBackgroundColor;

    /**
     * Every argument may be null. No null argument makes the constructor throw, because each
     * string that is checked below has already been given a non-null default.
     */
    public ConfigStyle(String globalBackgroundColor, String tabBarBackgroundColor, String tabBarSelectedColor, String tabBarUnselectedColor, String tabBarBadgeColor, String navBarBackgroundColor, String navBarTitleColor, String navBarButtonColor, Boolean tabBarTranslucent, Boolean navBarTranslucent, Float navBarTitleImageWidth, Float navBarTitleImageHeight, Float navBarSideMargin, Float navBarButtonWidth, Float navBarButtonHeight, Float navBarButtonMargings, Float navBarButtonSpacing, String navBarCartButtonTextColor, Float navBarCartButtonFontSize, Float navBarCartButtonTextTopOffset, Float navBarTitleFontSize, Float tabBarFontSize, String sideMenuItemTextColor, Float sideMenuItemFontSize, String sideMenuDividerColor, String sideMenuBackgroundColor) {
        // Each null string falls back to a fixed color string. For example, a null
        // globalBackgroundColor becomes "#FFFFFF", while a passed "#123456" is kept unchanged.
        String finalGlobalBg = globalBackgroundColor != null ? globalBackgroundColor : "#FFFFFF";
        String finalTabBarBg = tabBarBackgroundColor != null ? tabBarBackgroundColor : "#F7F7F7";
        String finalTabBarSelected = tabBarSelectedColor != null ? tabBarSelectedColor : "#0072FA";
        String finalTabBarUnselected = tabBarUnselectedColor != null ? tabBarUnselectedColor : "#8B8B8B";
        String finalTabBarBadge = tabBarBadgeColor != null ? tabBarBadgeColor : "#F63D2B";
        String finalNavBarBg = navBarBackgroundColor != null ? navBarBackgroundColor : "#F7F7F7";
        String finalNavBarTitle = navBarTitleColor != null ? navBarTitleColor : "#000000";
        // The ternary unboxes only a non-null Boolean, so null yields false instead of a
        // NullPointerException.
        boolean finalTabBarTranslucent = tabBarTranslucent != null ? tabBarTranslucent : false;
        boolean finalNavBarTranslucent = navBarTranslucent != null ? navBarTranslucent : false;
        // Same pattern for Float: null becomes the literal and a non-null value is unboxed. Passed
        // values of 0f or below are kept, since only null triggers the default.
        float finalNavBarTitleImageWidth = navBarTitleImageWidth != null ? navBarTitleImageWidth : 100f;
        float finalNavBarTitleImageHeight = navBarTitleImageHeight != null ? navBarTitleImageHeight : 20f;
        float finalNavBarSideMargin = navBarSideMargin != null ? navBarSideMargin : 0f;
        float finalNavBarButtonWidth = navBarButtonWidth != null ? navBarButtonWidth : 36f;
        float finalNavBarButtonHeight = navBarButtonHeight != null ? navBarButtonHeight : 36f;
        float finalNavBarButtonMargings = navBarButtonMargings != null ? navBarButtonMargings : 0f;
        float finalNavBarButtonSpacing = navBarButtonSpacing != null ? navBarButtonSpacing : 0f;
        String finalNavBarCartButtonTextColor = navBarCartButtonTextColor != null ? navBarCartButtonTextColor : "#FF0000";
        float finalNavBarCartButtonFontSize = navBarCartButtonFontSize != null ? navBarCartButtonFontSize : -1f;
        float finalNavBarCartButtonTextTopOffset = navBarCartButtonTextTopOffset != null ? navBarCartButtonTextTopOffset : 0f;
        float finalNavBarTitleFontSize = navBarTitleFontSize != null ? navBarTitleFontSize : 14f;
        float finalTabBarFontSize = tabBarFontSize != null ? tabBarFontSize : 14f;
        String finalSideMenuItemTextColor = sideMenuItemTextColor != null ? sideMenuItemTextColor : "#000000";
        float finalSideMenuItemFontSize = sideMenuItemFontSize != null ? sideMenuItemFontSize : 14f;
        String finalSideMenuDividerColor = sideMenuDividerColor != null ? sideMenuDividerColor : "#787878";
        // All defaults are resolved before any check runs, and none of them depends on another, so
        // their order among themselves does not matter.
        String finalSideMenuBackgroundColor = sideMenuBackgroundColor != null ? sideMenuBackgroundColor : "#FFFFFF";

        // These checks run on the already defaulted values and name the constructor parameter in
        // any failure message. They cover exactly the eleven strings that have a default, which
        // leaves navBarButtonColor unchecked.
        Intrinsics.checkNotNullParameter(finalGlobalBg, "globalBackgroundColor");
        Intrinsics.checkNotNullParameter(finalTabBarBg, "tabBarBackgroundColor");
        Intrinsics.checkNotNullParameter(finalTabBarSelected, "tabBarSelectedColor");
        Intrinsics.checkNotNullParameter(finalTabBarUnselected, "tabBarUnselectedColor");
        Intrinsics.checkNotNullParameter(finalTabBarBadge, "tabBarBadgeColor");
        Intrinsics.checkNotNullParameter(finalNavBarBg, "navBarBackgroundColor");
        Intrinsics.checkNotNullParameter(finalNavBarTitle, "navBarTitleColor");
        Intrinsics.checkNotNullParameter(finalNavBarCartButtonTextColor, "navBarCartButtonTextColor");
        Intrinsics.checkNotNullParameter(finalSideMenuItemTextColor, "sideMenuItemTextColor");
        Intrinsics.checkNotNullParameter(finalSideMenuDividerColor, "sideMenuDividerColor");
        Intrinsics.checkNotNullParameter(finalSideMenuBackgroundColor, "sideMenuBackgroundColor");

        // Each field is written once here, in declaration order. Adding a field means adding its
        // default, its assignment here and its term in equals, hashCode and toString.
        this.globalBackgroundColor = finalGlobalBg;
        this.tabBarBackgroundColor = finalTabBarBg;
        this.tabBarSelectedColor = finalTabBarSelected;
        this.tabBarUnselectedColor = finalTabBarUnselected;
        this.tabBarBadgeColor = finalTabBarBadge;
        this.navBarBackgroundColor = finalNavBarBg;
        this.navBarTitleColor = finalNavBarTitle;
        // Stored as passed, with no default and no null check.
        this.navBarButtonColor = navBarButtonColor;
        this.tabBarTranslucent = finalTabBarTranslucent;
        this.navBarTranslucent = finalNavBarTranslucent;
        this.navBarTitleImageWidth = finalNavBarTitleImageWidth;
        this.navBarTitleImageHeight = finalNavBarTitleImageHeight;
        this.navBarSideMargin = finalNavBarSideMargin;
        this.navBarButtonWidth = finalNavBarButtonWidth;
        this.navBarButtonHeight = finalNavBarButtonHeight;
        this.navBarButtonMargings = finalNavBarButtonMargings;
        this.navBarButtonSpacing = finalNavBarButtonSpacing;
        this.navBarCartButtonTextColor = finalNavBarCartButtonTextColor;
        this.navBarCartButtonFontSize = finalNavBarCartButtonFontSize;
        this.navBarCartButtonTextTopOffset = finalNavBarCartButtonTextTopOffset;
        this.navBarTitleFontSize = finalNavBarTitleFontSize;
        this.tabBarFontSize = finalTabBarFontSize;
        this.sideMenuItemTextColor = finalSideMenuItemTextColor;
        this.sideMenuItemFontSize = finalSideMenuItemFontSize;
        this.sideMenuDividerColor = finalSideMenuDividerColor;
        this.sideMenuBackgroundColor = finalSideMenuBackgroundColor;
    }

    @Override
    public boolean equals(Object other) {
        // Compares all 26 fields.
        if (this == other) return true;
        if (!(other instanceof ConfigStyle)) return false;
        ConfigStyle that = (ConfigStyle) other;
        // Floats go through Float.compare rather than ==, so NaN equals NaN and 0.0f differs from
        // -0.0f, matching the floatToIntBits terms in hashCode. With ==, two styles that both hold
        // NaN would compare unequal.
        return Intrinsics.areEqual(globalBackgroundColor, that.globalBackgroundColor)
                && Intrinsics.areEqual(tabBarBackgroundColor, that.tabBarBackgroundColor)
                && Intrinsics.areEqual(tabBarSelectedColor, that.tabBarSelectedColor)
                && Intrinsics.areEqual(tabBarUnselectedColor, that.tabBarUnselectedColor)
                && Intrinsics.areEqual(tabBarBadgeColor, that.tabBarBadgeColor)
                && Intrinsics.areEqual(navBarBackgroundColor, that.navBarBackgroundColor)
                && Intrinsics.areEqual(navBarTitleColor, that.navBarTitleColor)
                && Intrinsics.areEqual(navBarButtonColor, that.navBarButtonColor)
                && tabBarTranslucent == that.tabBarTranslucent
                && navBarTranslucent == that.navBarTranslucent
                && Float.compare(navBarTitleImageWidth, that.navBarTitleImageWidth) == 0
                && Float.compare(navBarTitleImageHeight, that.navBarTitleImageHeight) == 0
                && Float.compare(navBarSideMargin, that.navBarSideMargin) == 0
                && Float.compare(navBarButtonWidth, that.navBarButtonWidth) == 0
                && Float.compare(navBarButtonHeight, that.navBarButtonHeight) == 0
                && Float.compare(navBarButtonMargings, that.navBarButtonMargings) == 0
                && Float.compare(navBarButtonSpacing, that.navBarButtonSpacing) == 0
                && Intrinsics.areEqual(navBarCartButtonTextColor, that.navBarCartButtonTextColor)
                && Float.compare(navBarCartButtonFontSize, that.navBarCartButtonFontSize) == 0
                && Float.compare(navBarCartButtonTextTopOffset, that.navBarCartButtonTextTopOffset) == 0
                && Float.compare(navBarTitleFontSize, that.navBarTitleFontSize) == 0
                && Float.compare(tabBarFontSize, that.tabBarFontSize) == 0
                && Intrinsics.areEqual(sideMenuItemTextColor, that.sideMenuItemTextColor)
                && Float.compare(sideMenuItemFontSize, that.sideMenuItemFontSize) == 0
                && Intrinsics.areEqual(sideMenuDividerColor, that.sideMenuDividerColor)
                && Intrinsics.areEqual(sideMenuBackgroundColor, that.sideMenuBackgroundColor);
    }

    /**
     * Folds all 26 fields in the same order as equals, with multiplier 31 in int arithmetic, which
     * wraps silently on overflow.
     */
    @Override
    public int hashCode() {
        int result = globalBackgroundColor != null ? globalBackgroundColor.hashCode() : 0;
        result = 31 * result + (tabBarBackgroundColor != null ? tabBarBackgroundColor.hashCode() : 0);
        result = 31 * result + (tabBarSelectedColor != null ? tabBarSelectedColor.hashCode() : 0);
        result = 31 * result + (tabBarUnselectedColor != null ? tabBarUnselectedColor.hashCode() : 0);
        result = 31 * result + (tabBarBadgeColor != null ? tabBarBadgeColor.hashCode() : 0);
        result = 31 * result + (navBarBackgroundColor != null ? navBarBackgroundColor.hashCode() : 0);
        result = 31 * result + (navBarTitleColor != null ? navBarTitleColor.hashCode() : 0);
        result = 31 * result + (navBarButtonColor != null ? navBarButtonColor.hashCode() : 0);
        // Booleans add 1 or 0.
        result = 31 * result + (tabBarTranslucent ? 1 : 0);
        result = 31 * result + (navBarTranslucent ? 1 : 0);
        // Float.floatToIntBits gives the raw bit pattern with every NaN collapsed to one value. So
        // 36f always adds the same term, while 0f and -0f add different terms, in step with
        // Float.compare in equals.
        result = 31 * result + Float.floatToIntBits(navBarTitleImageWidth);
        result = 31 * result + Float.floatToIntBits(navBarTitleImageHeight);
        result = 31 * result + Float.floatToIntBits(navBarSideMargin);
        result = 31 * result + Float.floatToIntBits(navBarButtonWidth);
        result = 31 * result + Float.floatToIntBits(navBarButtonHeight);
        result = 31 * result + Float.floatToIntBits(navBarButtonMargings);
        result = 31 * result + Float.floatToIntBits(navBarButtonSpacing);
        result = 31 * result + (navBarCartButtonTextColor != null ? navBarCartButtonTextColor.hashCode() : 0);
        result = 31 * result + Float.floatToIntBits(navBarCartButtonFontSize);
        result = 31 * result + Float.floatToIntBits(navBarCartButtonTextTopOffset);
        result = 31 * result + Float.floatToIntBits(navBarTitleFontSize);
        result = 31 * result + Float.floatToIntBits(tabBarFontSize);
        result = 31 * result + (sideMenuItemTextColor != null ? sideMenuItemTextColor.hashCode() : 0);
        result = 31 * result + Float.floatToIntBits(sideMenuItemFontSize);
        result = 31 * result + (sideMenuDividerColor != null ? sideMenuDividerColor.hashCode() : 0);
        result = 31 * result + (sideMenuBackgroundColor != null ? sideMenuBackgroundColor.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field by name in declaration order. Floats print in Java float form, so a
        // defaulted title image width appears as 100.0.
        return "ConfigStyle(globalBackgroundColor=" + globalBackgroundColor +
                ", tabBarBackgroundColor=" + tabBarBackgroundColor +
                ", tabBarSelectedColor=" + tabBarSelectedColor +
                ", tabBarUnselectedColor=" + tabBarUnselectedColor +
                ", tabBarBadgeColor=" + tabBarBadgeColor +
                ", navBarBackgroundColor=" + navBarBackgroundColor +
                ", navBarTitleColor=" + navBarTitleColor +
                ", navBarButtonColor=" + navBarButtonColor +
                ", tabBarTranslucent=" + tabBarTranslucent +
                ", navBarTranslucent=" + navBarTranslucent +
                ", navBarTitleImageWidth=" + navBarTitleImageWidth +
                ", navBarTitleImageHeight=" + navBarTitleImageHeight +
                ", navBarSideMargin=" + navBarSideMargin +
                ", navBarButtonWidth=" + navBarButtonWidth +
                ", navBarButtonHeight=" + navBarButtonHeight +
                ", navBarButtonMargings=" + navBarButtonMargings +
                ", navBarButtonSpacing=" + navBarButtonSpacing +
                ", navBarCartButtonTextColor=" + navBarCartButtonTextColor +
                ", navBarCartButtonFontSize=" + navBarCartButtonFontSize +
                ", navBarCartButtonTextTopOffset=" + navBarCartButtonTextTopOffset +
                ", navBarTitleFontSize=" + navBarTitleFontSize +
                ", tabBarFontSize=" + tabBarFontSize +
                ", sideMenuItemTextColor=" + sideMenuItemTextColor +
                ", sideMenuItemFontSize=" + sideMenuItemFontSize +
                ", sideMenuDividerColor=" + sideMenuDividerColor +
                ", sideMenuBackgroundColor=" + sideMenuBackgroundColor + ")";
    }
}
