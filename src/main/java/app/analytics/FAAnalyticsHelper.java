package app.analytics;

import android.content.Context;

/** This interface defines a set of methods for logging analytics events using FollowAnalytics. */
public interface FAAnalyticsHelper extends AnalyticsEvents {

  /** Sets the user ID for analytics tracking. */
  void setUserId();

  /**
   * Holder that builds the FollowAnalytics helper through FAHelperCreator.
   */
  final class FAHelperCompanion
      extends app.analytics.SingletonHolder<FAAnalyticsHelper, Context> {

    public FAHelperCompanion() {
      super(FAHelperCreator.INSTANCE);
    }

    public static final FAHelperCompanion instance = new FAHelperCompanion();
  }

  /**
   * Implicitly static and final, so every caller shares this one holder.
   */
  FAHelperCompanion factory = FAHelperCompanion.instance;
}
