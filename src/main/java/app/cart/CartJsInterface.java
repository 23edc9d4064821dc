/*
 * Exposes cart callbacks to page JavaScript and hands each one to the activity's UI thread, where
 * the badge controller updates the navigation bar.
 */
package app.cart;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

import logging.LogRouter;

import jsbridge.JsInterface;

public final class CartJsInterface implements JsInterface {

    public final CartBadgeController cartController;
    public final int tabIndex;

    /**
     * WebView calls bridge methods off the UI thread, so the update is posted; the log line below
     * may print before the task runs.
     */
    @JavascriptInterface
    public final void cartValueChanged(String newCartValue) {
        Intrinsics.checkNotNullParameter(newCartValue, "newCartValue");
        CartBadgeController controller = cartController;
        Activity hostActivity = controller.activity;
        int index = tabIndex;
        hostActivity.runOnUiThread(new CartValueChangeTask(controller, newCartValue, index));
        LogRouter.warn("newCartValue is " + newCartValue);
    }

    @Override
    public String getName() {
        return "CartInterface";
    }

    /**
     * Unlike cartValueChanged, this passes no tab index, so the initial value never marks the
     * activity for refresh.
     */
    @JavascriptInterface
    public final void initCartValue(String initialCartValue) {
        Intrinsics.checkNotNullParameter(initialCartValue, "initialCartValue");
        CartBadgeController controller = cartController;
        controller.activity.runOnUiThread(new InitCartValueTask(controller, initialCartValue));
    }

    public CartJsInterface(CartBadgeController cartController, int tabIndex) {
        super();
        this.cartController = cartController;
        this.tabIndex = tabIndex;
    }
}
