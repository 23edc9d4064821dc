/*
 * Bundles a section's page changes. The constructor stores the four arguments and points
 * hideElements and cssItems at the same lists as selectorsToRemove and css.
 */
package app.config2;

import java.util.List;

/**
 * What a section changes in its pages: the cart counter selector (null for none), elements to
 * hide, CSS to add and scripts to run.
 */
public final class WebContentConfig {
   public final String selector;
   public final List<ConfigSelectorToRemove> selectorsToRemove;
   public final List<ConfigCssItem> css;
   public final List<ConfigScript> scripts;
   // The same lists under the names PageBuilder and CssInterceptor read.
   public final List<ConfigSelectorToRemove> hideElements;
   public final List<ConfigCssItem> cssItems;

   public WebContentConfig(String selector, List<ConfigSelectorToRemove> selectorsToRemove, List<ConfigCssItem> css, List<ConfigScript> scripts) {
      this.selector = selector;
      this.selectorsToRemove = selectorsToRemove;
      this.css = css;
      this.scripts = scripts;
      // The aliases share the list objects, so a change made through one name shows through the
      // other.
      this.hideElements = selectorsToRemove;
      this.cssItems = css;
   }
}
