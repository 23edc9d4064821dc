/*
 * Declares one getter, getController, that returns the section's PageController.
 */
package navigation;

import app.webview.PageController;

/**
 * A section that a nav bar drives through its page controller.
 */
public interface NavigationTarget {
    PageController getController();
}
