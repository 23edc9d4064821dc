/*
 * Wraps one bottom navigation bar and registers itself as the bar's tab-selection listener when it
 * is constructed. setItems and setStyle configure the bar from config data. setCartCount updates
 * the counters on the items already set. Taps go first to the screen listener, then to each page
 * listener in the order they were added. Until setItems runs, items is empty, so setCartCount has
 * nothing to update.
 */
package tabs;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config2.ConfigStyle;
import badge.BadgeInfo;
import badge.ImageBadge;
import counter.CounterVisibility;
import events.ScreenEvents;
import paging.PageListener;

/**
 * The tab bar of the main screen: one item per content section, the selected tab, the style's
 * colours and the cart count on the tabs that show it.
 */
public final class TabBarManager implements AHBottomNavigation.OnTabSelectedListener {
    public final AHBottomNavigation tabBar;
    /**
     * Told in the order added; a listener added twice is told twice.
     */
    public final List<PageListener> pageListeners = new ArrayList<>();
    public ScreenEvents.Listener listener;
    /**
     * Starts empty, so setCartCount does nothing before setItems has run.
     */
    public List<? extends BadgeInfo> items = Collections.emptyList();

    public TabBarManager(AHBottomNavigation tabBar) {
        this.tabBar = tabBar;
        tabBar.setOnTabSelectedListener(this);
    }

    /**
     * Selects the tab; with notify false the listeners are not told.
     */
    public void setSelectedTab(int index, boolean notify) {
        tabBar.setCurrentItem(index, notify);
    }

    public void setStyle(ConfigStyle style) {
        // Each colour is optional. Color.parseColor throws IllegalArgumentException for a string
        // it cannot parse.
        if (style.tabBarBackgroundColor != null) {
            tabBar.setDefaultBackgroundColor(Color.parseColor(style.tabBarBackgroundColor));
        }
        if (style.tabBarSelectedColor != null) {
            tabBar.setAccentColor(Color.parseColor(style.tabBarSelectedColor));
        }
        if (style.tabBarUnselectedColor != null) {
            tabBar.setInactiveColor(Color.parseColor(style.tabBarUnselectedColor));
        }
        if (style.tabBarBadgeColor != null) {
            tabBar.setNotificationBackgroundColor(Color.parseColor(style.tabBarBadgeColor));
        }
        // The font size is in sp; the bar takes pixels.
        float titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.tabBarFontSize, tabBar.getResources().getDisplayMetrics());
        // The same size is used for active and inactive titles. For example, 12 sp at a scaled
        // density of 2 gives 24 px for both.
        tabBar.setTitleTextSize(titleSize, titleSize);
    }

    /**
     * Adds one item per tab; each icon is loaded off the main thread and shown once it is ready.
     */
    public void setItems(List<? extends BadgeInfo> items) {
        this.items = items;
        // Old items go first, so the bar holds exactly one item per entry, in list order.
        tabBar.removeAllItems();
        for (BadgeInfo item : items) {
            // Every entry must be an ImageBadge; any other BadgeInfo throws ClassCastException
            // here.
            ImageBadge badge = (ImageBadge) item;
            // Created without a drawable; loadTabIcon sets one later, after setItems has returned.
            AHBottomNavigationItem tab = new AHBottomNavigationItem(badge.title, null);
            tabBar.addItem(tab);
            TabIconsKt.loadTabIcon(tabBar, tab, badge);
        }
    }

    public void setListener(ScreenEvents.Listener listener) {
        this.listener = listener;
    }

    public void addPageListener(PageListener pageListener) {
        pageListeners.add(pageListener);
    }

    public void show() {
        tabBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        tabBar.setVisibility(View.GONE);
    }

    /**
     * Shows the cart count on every tab whose counter is visible; a count of zero shows only on
     * tabs that show zero.
     */
    public void setCartCount(int count) {
        // Index i of items is tab i, because setItems adds tabs in list order.
        for (int i = 0; i < items.size(); i++) {
            BadgeInfo item = items.get(i);
            if (item instanceof ImageBadge) {
                CounterVisibility visibility = ((ImageBadge) item).counterVisibility;
                // Some worked cases: SHOW_ZERO shows 0 for a count of 0. NON_ZERO_ONLY shows 3 for
                // a count of 3 and clears the badge for 0. Any other visibility leaves that tab's
                // badge as it was.
                if (visibility == CounterVisibility.SHOW_ZERO || (visibility == CounterVisibility.NON_ZERO_ONLY && count > 0)) {
                    tabBar.setNotification(String.valueOf(count), i);
                } else if (visibility == CounterVisibility.NON_ZERO_ONLY) {
                    tabBar.setNotification("", i);
                }
            }
        }
    }

    /**
     * A tap tells the listener first, so the presenter has switched tabs before the page
     * listeners hear of it.
     */
    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        // Read before any listener runs; it is the page reported as unselected below.
        int previous = tabBar.getCurrentItem();
        if (listener != null) {
            listener.onTabSelected(position);
        }
        for (PageListener pageListener : pageListeners) {
            // Tapping the tab that is already selected skips the unselected call but still repeats
            // onPageSelected.
            if (previous != position) {
                pageListener.onPageUnselected(previous);
            }
            pageListener.onPageSelected(position);
        }
        return true;
    }
}
