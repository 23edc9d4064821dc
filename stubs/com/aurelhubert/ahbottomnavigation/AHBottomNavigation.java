package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bottom navigation widget (com.aurelhubert:ahbottomnavigation is served only for
 * the old support library). It keeps the widget's API that the app calls: a row of items, each a
 * title with its icon and a notification text, of which one is selected and shows its icon's
 * selected state.
 */
public class AHBottomNavigation extends LinearLayout {
    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<TextView> notifications = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentItem = 0;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private int notificationBackgroundColor = Color.RED;
    private float titleActiveTextSize = 0;
    private float titleInactiveTextSize = 0;

    /**
     * The library's widget is a FrameLayout; this one is a horizontal LinearLayout whose items are
     * equal-width cells.
     */
    public AHBottomNavigation(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * No cap on the item count here, while the library warns past five items.
     */
    public void addItem(AHBottomNavigationItem item) {
        final int position = items.size();
        items.add(item);
        FrameLayout cell = new FrameLayout(getContext());
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setGravity(Gravity.CENTER);
        title.setCompoundDrawables(null, icon(item.getDrawable()), null, null);
        cell.addView(title);
        TextView notification = new TextView(getContext());
        notification.setVisibility(View.GONE);
        notification.setBackgroundColor(notificationBackgroundColor);
        cell.addView(notification, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        notifications.add(notification);
        cell.setOnClickListener(v -> selectItem(position, true));
        addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        updateColors();
    }

    /**
     * Shows each item's icon again, after an icon was set on an item.
     */
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) ((FrameLayout) getChildAt(i)).getChildAt(0);
            title.setCompoundDrawables(null, icon(items.get(i).getDrawable()), null, null);
        }
    }

    /**
     * An item's icon shows 24dp square whatever its own size, so the title fits under it.
     */
    private Drawable icon(Drawable drawable) {
        if (drawable != null) {
            int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    public void removeAllItems() {
        items.clear();
        notifications.clear();
        removeAllViews();
        currentItem = 0;
    }

    public int getItemsCount() {
        return items.size();
    }

    public AHBottomNavigationItem getItem(int position) {
        return items.get(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * There is no bounds check here, so a position outside the items becomes current and no title
     * shows as selected; the library logs a warning and ignores it.
     */
    public void setCurrentItem(int position, boolean useCallback) {
        selectItem(position, useCallback);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows title on the item at itemPosition; an empty title hides the notification.
     */
    public void setNotification(String title, int itemPosition) {
        TextView notification = notifications.get(itemPosition);
        notification.setText(title);
        notification.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        updateColors();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        updateColors();
    }

    /**
     * Title sizes in pixels, of the selected item and of the others.
     */
    public void setTitleTextSize(float activeSize, float inactiveSize) {
        titleActiveTextSize = activeSize;
        titleInactiveTextSize = inactiveSize;
        updateColors();
    }

    public void setNotificationBackgroundColor(int color) {
        notificationBackgroundColor = color;
        for (TextView notification : notifications) {
            notification.setBackgroundColor(color);
        }
    }

    private void selectItem(int position, boolean useCallback) {
        boolean wasSelected = position == currentItem;
        if (useCallback && listener != null && !listener.onTabSelected(position, wasSelected)) {
            return;
        }
        currentItem = position;
        updateColors();
    }

    private void updateColors() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) ((FrameLayout) getChildAt(i)).getChildAt(0);
            title.setTextColor(i == currentItem ? accentColor : inactiveColor);
            title.setSelected(i == currentItem);
            float size = i == currentItem ? titleActiveTextSize : titleInactiveTextSize;
            if (size > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
