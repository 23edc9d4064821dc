package app.analytics;

/**
 * This interface defines a set of methods for logging various events and page views. Please find
 * the methods outlined below with their respective descriptions:
 *
 * <p>1. logTabEvents: This method accepts an integer representing a specific section and logs the
 * corresponding event associated with that section.
 *
 * <p>2. logWishListPageView: This method takes in a URL and logs a page view for the wishlist page,
 * if applicable.
 *
 * <p>3. logCheckoutFinishedEvent: This method logs an event indicating that checkout has been
 * completed.
 *
 * <p>4. logCheckoutCancelledEvent: This method logs an event indicating that checkout has been
 * cancelled.
 */
public interface AnalyticsEvents {

  /**
   * Logs the tab events for a given section index.
   *
   * @param sectionIndex The index of the section to log.
   */
  void logTabEvents(final int sectionIndex);

  /** Logs the checkout finished event. */
  void logCheckoutFinishedEvent();

  /** Logs the checkout cancelled event. */
  void logCheckoutCancelledEvent();

  /**
   * Logs the wishlist page view.
   *
   * @param url The URL of the wishlist page.
   */
  void logWishListPageView(final String url);
}
