/*
 * Holds the two references that JsonBodyObserver needs to push cart counts to the tab bar; nothing
 * is created or checked here.
 */
package app.core;

import app.web.core.CartRepository;
import tabs.TabBarManager;

/**
 * Joins the cart repository to the tab bar that shows its count.
 */
public final class JsonBody {
    public final CartRepository repository;
    public final TabBarManager tabBarManager;

    public JsonBody(CartRepository repository, TabBarManager tabBarManager) {
        this.repository = repository;
        this.tabBarManager = tabBarManager;
    }
}
