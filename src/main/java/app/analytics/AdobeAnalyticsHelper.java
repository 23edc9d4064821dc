/*
 * Exposes a shared factory for Adobe analytics helpers: the nested holder subclasses
 * SingletonHolder with AdobeHelperCreator as its creator, and the interface constant points at its
 * single instance.
 */
package app.analytics;

import android.content.Context;

/** Analytics events that are tracked through Adobe Analytics. */
public interface AdobeAnalyticsHelper extends AnalyticsEvents {

  final class AdobeHelperCompanion
      extends app.analytics.SingletonHolder<AdobeAnalyticsHelper, Context> {

    public AdobeHelperCompanion() {
      super(AdobeHelperCreator.INSTANCE);
    }

    public static final AdobeHelperCompanion instance = new AdobeHelperCompanion();
  }

  AdobeHelperCompanion factory = AdobeHelperCompanion.instance;
}
