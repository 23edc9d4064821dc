package com.aurelhubert.ahbottomnavigation;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the bottom navigation widget's item (com.aurelhubert:ahbottomnavigation is served
 * only for the old support library): a title and an icon, which may be set later.
 */
public class AHBottomNavigationItem {
    private final String title;
    private Drawable drawable;

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    /**
     * The library's getTitle and getDrawable take a Context, and these take none.
     */
    public String getTitle() {
        return title;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
