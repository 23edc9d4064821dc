package app.analytics;

import app.config.AppUtils;

import app.injection.ResultHandler;

import sdk.Analytics;

import injection.StringConcat;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

import logging.LogRouter;

/**
 * Receives the result of the USER_ID_SCRIPT injection and sets it as the FollowAnalytics user ID.
 */
public final class UserIdResultHandler extends Lambda implements Function2 {

  @Override
  public Object invoke(Object obj, Object obj2) {
    String str = (String) obj;

    Intrinsics.checkNotNullParameter(str, "result");
    // The second argument only has to be a non-null ResultHandler. It is not used otherwise.
    Intrinsics.checkNotNullParameter((ResultHandler) obj2, "$noName_1");
    // Results that equal "null" after AppUtils.quote are skipped, so no user ID is set when the
    // script returns nothing.
    if (!Intrinsics.areEqual(AppUtils.quote(str), "null")) {
      Analytics.setUserId(AppUtils.quote(str));
      LogRouter.warn(StringConcat.concat("login: setting user id: ", AppUtils.quote(str)));
    }
    return Unit.INSTANCE;
  }

  public UserIdResultHandler() {
    // 2 is the arity of invoke.
    super(2);
  }

  static {
    // The handler keeps no state, so one shared instance serves every injection.
    UserIdResultHandler userIdResultHandler = new UserIdResultHandler();
    instance = userIdResultHandler;
  }

  public static final UserIdResultHandler instance;
}
