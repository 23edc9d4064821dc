/*
 * Creator function handed to the Adobe holder: given a Context it builds an
 * AdobeAnalyticsHelperImpl, passing flag 2 so the constructor looks up the MainActivityManager
 * itself instead of using the null argument.
 */
package app.analytics;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AdobeHelperCreator extends Lambda implements Function1 {

  @Override
  public Object invoke(Object o) {
    final Context it = (Context) o;
    Intrinsics.checkNotNullParameter(it, "it");
    return new AdobeAnalyticsHelperImpl(it, null, 2);
  }

  public AdobeHelperCreator() {
    super(1);
  }

  public static final AdobeHelperCreator INSTANCE = new AdobeHelperCreator();
}
