/*
 * Looks up a tab by index with a bounds check. For example, with three tabs, an index of 3 or -1
 * gives null.
 */
package tabs;

import java.util.List;

import webtab.WebTab;

public final class TabFinder {
    /**
     * Returns the tab at index, or null when the list has no such index.
     */
    public static WebTab find(List<?> tabs, int index) {
        if (index < 0 || index >= tabs.size()) {
            return null;
        }
        return (WebTab) tabs.get(index);
    }
}
