/*
 * Creator function handed to the FollowAnalytics holder: given a Context it builds an
 * FAAnalyticsHelperImpl, passing flag 2 so the constructor fetches the MainActivityManager instead
 * of using null.
 */
package app.analytics;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FAHelperCreator extends Lambda implements Function1 {

  @Override
  public Object invoke(Object o) {
    final Context it = (Context) o;
    Intrinsics.checkNotNullParameter(it, "it");
    return new FAAnalyticsHelperImpl(it, null, 2);
  }

  public FAHelperCreator() {
    super(1);
  }

  public static final FAHelperCreator INSTANCE = new FAHelperCreator();
}
