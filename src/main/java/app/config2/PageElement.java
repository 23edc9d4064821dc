/*
 * Immutable record of one section as parsed from the config. The constructor stores every argument
 * as given and fills three alias fields from them, so each alias is the same reference as its
 * source. Lists are held by reference and are neither copied nor checked.
 */
package app.config2;

import image.ConfigImage;
import java.util.List;

/**
 * One section of the config: a tab with its title, icons, start URL, page settings, own navigation
 * bar (null for the config's), bar buttons, page content changes and features.
 */
public final class PageElement {
   // The section title.
   public final String id;
   public final ConfigImage image;
   public final ConfigImage activeImage;
   public final LinkTarget type;
   public final String url;
   /**
    * Stored as given; no range is checked here.
    */
   public final int maxPercentage;
   public final boolean allowScrollingWhileLoading;
   public final boolean shouldShowTransitionLoader;
   public final boolean shouldPreventZooming;
   public final boolean allowPullToRefresh;
   public final BarButtonAction action;
   public final ConfigNavigationBarButtons navBarButtons;
   public final WebContentConfig content;
   public final List<ConfigBase> features;
   public final List<String> redirectHints;
   public final List<ConfigUrl> handlesUrls;
   public final ConfigExternalLinkPoliticsSet externalLinkPolitic;
   // The start URL and the content under the names PageBuilder reads.
   public final String name;
   public final WebContentConfig cartFeatures;

   /**
    * Arguments arrive in field order, title first. The positions matter because neighbouring
    * parameters often share a type, and the four booleans in a row are easy to swap.
    */
   public PageElement(String title, ConfigImage image, ConfigImage activeImage, LinkTarget type, String url, int maxPercentage, boolean allowScrollingWhileLoading, boolean shouldShowTransitionLoader, boolean shouldPreventZooming, boolean allowPullToRefresh, BarButtonAction action, ConfigNavigationBarButtons navBarButtons, WebContentConfig content, List<ConfigBase> features, List<String> redirectHints, List<ConfigUrl> handlesUrls, ConfigExternalLinkPoliticsSet externalLinkPolitic) {
      // The constructor's title argument becomes id.
      this.id = title;
      this.image = image;
      this.activeImage = activeImage;
      this.type = type;
      this.url = url;
      this.maxPercentage = maxPercentage;
      this.allowScrollingWhileLoading = allowScrollingWhileLoading;
      this.shouldShowTransitionLoader = shouldShowTransitionLoader;
      this.shouldPreventZooming = shouldPreventZooming;
      this.allowPullToRefresh = allowPullToRefresh;
      this.action = action;
      this.navBarButtons = navBarButtons;
      this.content = content;
      this.features = features;
      this.redirectHints = redirectHints;
      this.handlesUrls = handlesUrls;
      this.externalLinkPolitic = externalLinkPolitic;
      // name repeats url and cartFeatures repeats content, so each pair always holds the same
      // values.
      this.name = url;
      this.cartFeatures = content;
   }
}
