/*
 * Forwards the count from both listener events to TabBarManager.setCartCount, so an added item and
 * a changed total are shown the same way.
 */
package app.core;

import app.web.core.CartListener;

/**
 * Shows every cart count the repository reports on the tab bar.
 */
public final class JsonBodyObserver implements CartListener {
    public final JsonBody body;

    public JsonBodyObserver(JsonBody body) {
        this.body = body;
    }

    @Override
    public void onAdded(int count) {
        body.tabBarManager.setCartCount(count);
    }

    @Override
    public void onChanged(int count) {
        body.tabBarManager.setCartCount(count);
    }
}
