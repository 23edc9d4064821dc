/*
 * Reports app events as sdk.Analytics custom events and sets the analytics user ID. Every event
 * method maps to a fixed event name and funnels through logEvent, which drops blank names and
 * writes a log line before sending. setUserId reads a script from ConfigController, finds the
 * matching section of the current activity through the MainActivityManager kept from construction,
 * and queues the script there with UserIdResultHandler to receive its result. Instances come from
 * FAHelperCreator, which always lets the constructor fetch the manager.
 */
package app.analytics;

import android.content.Context;

import app.config.AppUtils;

import com.mivario.hudsonbay.MainActivity;

import com.mivario.mobile.framework.js.injections.ScriptInjection;

import sdk.Analytics;

import injection.StringConcat;

import kotlin.jvm.internal.Intrinsics;

import logging.LogRouter;


import kotlin.text.StringsKt;

import core.ConfigController;

import webtab.WebTab;

import com.mivario.hudsonbay.MainActivityManager;

import tabs.TabFinder;

import com.google.gson.JsonElement;

/**
 * This is an implementation of the FAAnalyticsHelper interface,
 * and it contains the following methods:
 * <ul>
 * <li>logEvent(String event): logs a non-blank event through the FollowAnalytics SDK.</li>
 * <li>setUserId(): injects the configured "USER_ID_SCRIPT" into the active section of the current
 * activity and sets its result as the FollowAnalytics user ID.</li>
 * <li>logTabEvents(int sectionIndex): logs the home, shop, search, account or bag section event
 * for the indexes 0 to 4.</li>
 * <li>logWishListPageView(String url): logs the wishlist page view event if the url contains
 * the string ".com/wishlist"</li>
 * <li>logCheckoutFinishedEvent(): logs the "checkout finished" event and a message.</li>
 * <li>logCheckoutCancelledEvent(): logs the "checkout cancelled" event.</li>
 * </ul>
 */
public final class FAAnalyticsHelperImpl implements FAAnalyticsHelper {

  /**
   * Empty or whitespace-only names are skipped; every name passed by this class's own methods is a
   * non-empty literal, so those always reach the SDK.
   */
  public void logEvent(final String event) {
    if (!StringsKt.isBlank(event)) {
      LogRouter.warn(StringConcat.concat("logEvent ", event));
      Analytics.sendCustomEvent(event);
    }
  }

  @Override
  public void setUserId() {
    final ConfigController controller = ConfigController.instance;
    // The Kotlin helper always throws UninitializedPropertyAccessException when the controller is
    // not set up, so the following throw is never reached.
    if (controller == null) {
      Intrinsics.throwUninitializedPropertyAccessException("instance");
      throw null;
    }
    // A missing USER_ID_SCRIPT value makes checkNotNull throw, so the key must be configured
    // before setUserId is called.
    JsonElement configValue = controller.getConfigurationCustomValue("USER_ID_SCRIPT");
    Intrinsics.checkNotNull(configValue);
    final String script = configValue.getAsString();
    // With no current activity, or no section matching the activity's id, the method returns
    // without injecting anything.
    final MainActivity activity = this.activityManager.getCurrentActivity();
    if (activity != null) {
      Intrinsics.checkNotNullParameter(activity, "<this>");
      // The activity id selects which of the activity's sections TabFinder returns.
      final int sectionId = AppUtils.getActivityId(activity);
      Intrinsics.checkNotNullParameter(activity, "<this>");
      final WebTab section = TabFinder.find(activity.getSections(), sectionId);

      if (section != null) {
        Intrinsics.checkNotNullExpressionValue(script, "userIdScript");
        final UserIdResultHandler resultHandler = UserIdResultHandler.instance;
        // The script is queued on the section at the End injection point, and its result goes to
        // the shared UserIdResultHandler, which sets the user ID.
        section.addInjection(
            new ScriptInjection(
                script, ScriptInjection.InjectionPoint.End, null, resultHandler, 4));
      }
    }
  }

  @Override
  public void logTabEvents(int sectionIndex) {
    // Maps 0 to home, 1 to shop, 2 to search, 3 to account and 4 to bag; for example 3 yields
    // account_section, while 5 or -1 yield null.
    final String action =
        sectionIndex != 0
            ? sectionIndex != 1
                ? sectionIndex != 2
                    ? sectionIndex != 3 ? sectionIndex != 4 ? null : "bag_section" : "account_section"
                    : "search_section"
                : "shop_section"
            : "home_section";

    // Out-of-range indexes log nothing.
    if (action != null) {
      this.logEvent(action);
    }
  }

  @Override
  public void logCheckoutCancelledEvent() {
    this.logEvent("checkout_cancelled");
  }

  @Override
  public void logCheckoutFinishedEvent() {
    this.logEvent("checkout_finished");
    LogRouter.warn("Checkout has finished");
  }

  @Override
  public void logWishListPageView(String url) {
    // The match is case-sensitive because ignoreCase is false: a url containing .com/Wishlist logs
    // nothing.
    if (StringsKt.contains(url, ".com/wishlist", false)) {
      this.logEvent("wishlist_view");
    }
  }

  /**
   * Bit 2 of i marks the manager argument as absent: i = 2 gives 2 & 2 = 2, so the manager is
   * fetched from MainActivityManager.factory with the application context; i = 0 keeps the
   * argument, which must then be non-null.
   */
  public FAAnalyticsHelperImpl(final Context context, MainActivityManager activityManager, int i) {
    if ((i & 2) != 0) {
      SingletonHolder companion = MainActivityManager.factory;
      Context applicationContext = context.getApplicationContext();
      // Throws if the context returns no application context; the long string is only the
      // exception message.
      Intrinsics.checkNotNullExpressionValue(
          applicationContext,
          "class FAAnalyticsHelperImpl(\n"
              + "    private val context: Context,\n"
              + "    private val activityManager: MainActivityManager = MainActivityManager.getInstance(context.applicationContext)\n"
              + ") : FAAnalyticsHelper {\n"
              + "\n"
              + "    override fun logEvent(event: String) {\n"
              + "        if (event.isNotBlank()) {\n"
              + "            Timber.i(\"logEvent $event\")\n"
              + "            Analytics.sendCustomEvent(event)\n"
              + "        }\n"
              + "    }\n"
              + "\n"
              + "    override fun logTabEvents(sectionIndex: Int) {\n"
              + "        val tabEvent: String? = when (sectionIndex) {\n"
              + "            0 -> \"home_section\"\n"
              + "            1 -> \"shop_section\"\n"
              + "            2 -> \"search_section\"\n"
              + "            3 -> \"account_section\"\n"
              + "            4 -> \"bag_section\"\n"
              + "            else -> null\n"
              + "        }\n"
              + "        if (tabEvent != null) {\n"
              + "            logEvent(tabEvent)\n"
              + "        }\n"
              + "    }\n"
              + "\n"
              + "    override fun logWishListPageView(url: String) {\n"
              + "        if (url.contains(\".com/wishlist\")) {\n"
              + "            logEvent(\"wishlist_view\")\n"
              + "        }\n"
              + "    }\n"
              + "\n"
              + "    override fun logCheckoutFinishedEvent() {\n"
              + "        logEvent(\"checkout_finished\")\n"
              + "        Timber.i(\"Checkout has finished\")\n"
              + "    }\n"
              + "\n"
              + "    override fun logCheckoutCancelledEvent() {\n"
              + "        logEvent(\"checkout_cancelled\")\n"
              + "    }\n"
              + "\n"
              + "    override fun setUserId() {\n"
              + "        val userIdScript =\n"
              + "            ConfigController.get().getConfigurationCustomValue(\"USER_ID_SCRIPT\")!!.asString\n"
              + "        activityManager.getCurrentActivity()\n"
              + "            ?.activeSection()\n"
              + "            ?.addInjection(\n"
              + "                JsInjectionOneTime(\n"
              + "                    script = userIdScript,\n"
              + "                    type = JsInjectionOneTime.Type.End,\n"
              + "                    resultHandler = { result, _ ->\n"
              + "                        if (result.removeJsResultQuotes() != \"null\") {\n"
              + "                            Analytics.setUserId(result.removeJsResultQuotes())\n"
              + "                            Timber.i(\"login: setting user id: ${result.removeJsResultQuotes()}\")\n"
              + "                        }\n"
              + "                    })\n"
              + "            )\n"
              + "    }\n"
              + "}");
      activityManager = (MainActivityManager) companion.getInstance(applicationContext);
    }
    // Reached on both paths, so a null manager from either the caller or the holder fails here.
    Intrinsics.checkNotNullParameter(activityManager, "activityManager");
    this.activityManager = activityManager;
  }

  /**
   * Only setUserId reads this manager, to find the current activity.
   */
  public final MainActivityManager activityManager;
}
