package app.analytics;

import android.content.Context;

import com.adobe.marketing.mobile.MobileCore;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import logging.LogRouter;

import kotlin.text.StringsKt;

import com.mivario.hudsonbay.MainActivityManager;

/**
 * Implementation of the AdobeAnalyticsHelper interface that reports events as Adobe Analytics
 * track actions:
 * <ul>
 * <li>trackAction(String action): sends an "Analytics Track" event with the given action through
 * MobileCore, or logs a failure if MobileCore has not been set up.</li>
 * <li>logTabEvents(int sectionIndex): tracks the home, shop, search, account or bag section for
 * the indexes 0 to 4.</li>
 * <li>logWishListPageView(String url): tracks the wishlist view if the url contains
 * ".com/wishlist".</li>
 * <li>logCheckoutFinishedEvent(): tracks the "checkout finished" action and logs a message.</li>
 * <li>logCheckoutCancelledEvent(): tracks the "checkout cancelled" action.</li>
 * </ul>
 */
public final class AdobeAnalyticsHelperImpl implements AdobeAnalyticsHelper {

  /**
   * Every public event in this class ends here. Event names are passed through unchecked.
   */
  public void trackAction(final String action) {
    MobileCore.trackAction(action, new HashMap<>());
  }

  @Override
  public void logTabEvents(int sectionIndex) {
    // Indexes 0 to 4 map to the five sections. Any other value, negative ones included, is ignored
    // without tracking anything.
    final String action =
        sectionIndex != 0
            ? sectionIndex != 1
                ? sectionIndex != 2
                    ? sectionIndex != 3 ? sectionIndex != 4 ? null : "bag_section" : "account_section"
                    : "search_section"
                : "shop_section"
            : "home_section";
    if (action != null) {
      this.trackAction(action);
    }
  }

  @Override
  public void logWishListPageView(String url) {
    // The url is only tested for the substring, so any url containing ".com/wishlist" counts.
    if (StringsKt.contains(url, ".com/wishlist", false)) {
      this.trackAction("wishlist_view");
    }
  }

  @Override
  public void logCheckoutFinishedEvent() {
    this.trackAction("checkout_finished");
    // The message goes to LogRouter after the action has been sent.
    LogRouter.warn("Checkout has finished");
  }

  @Override
  public void logCheckoutCancelledEvent() {
    this.trackAction("checkout_cancelled");
  }

  /**
   * Bit 2 of i decides where the manager comes from. With i = 2 the argument is ignored and the
   * instance for the application context is fetched. With i = 0 the passed manager is used and
   * must not be null.
   */
  public AdobeAnalyticsHelperImpl(final Context context, MainActivityManager activityManager, int i) {
    if ((i & 2) != 0) {
      SingletonHolder companion = MainActivityManager.factory;
      // Using the application Context keeps the shared manager independent of any single activity.
      Context applicationContext = context.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "<init>");
      activityManager = (MainActivityManager) companion.getInstance(applicationContext);
    }

    // Throws when the manager is still null, which can only happen if bit 2 was clear.
    Intrinsics.checkNotNullParameter(activityManager, "activityManager");
    this.activityManager = activityManager;
  }

  public final MainActivityManager activityManager;
}
