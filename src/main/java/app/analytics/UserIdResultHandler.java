/*
 * Receives the result of the user ID script injected by FAAnalyticsHelperImpl.setUserId and passes
 * the unquoted result to the analytics SDK as the user ID; the static block creates the one shared
 * instance.
 */
package app.analytics;

import app.links.ExternalLinks;

import app.injection.ResultHandler;

import sdk.Analytics;

import injection.StringConcat;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

import logging.LogRouter;

public final class UserIdResultHandler extends Lambda implements Function2 {

  @Override
  public Object invoke(Object obj, Object obj2) {
    String str = (String) obj;

    Intrinsics.checkNotNullParameter(str, "result");
    // The second argument is only checked for null; nothing else uses it.
    Intrinsics.checkNotNullParameter((ResultHandler) obj2, "$noName_1");
    // Results that equal "null" once unquoted are skipped, so no user ID is set when the
    // script returns nothing.
    if (!Intrinsics.areEqual(ExternalLinks.unquote(str), "null")) {
      Analytics.setUserId(ExternalLinks.unquote(str));
      LogRouter.warn(StringConcat.concat("login: setting user id: ", ExternalLinks.unquote(str)));
    }
    return Unit.INSTANCE;
  }

  public UserIdResultHandler() {
    // Arity 2 matches the two arguments invoke takes.
    super(2);
  }

  static {
    UserIdResultHandler userIdResultHandler = new UserIdResultHandler();
    instance = userIdResultHandler;
  }

  public static final UserIdResultHandler instance;
}
