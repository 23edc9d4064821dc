/*
 * Runnable posted to the UI thread that applies the cart value first reported by the page to the
 * badge and then logs it.
 */
package app.cart;

import kotlin.jvm.internal.Intrinsics;

import logging.LogRouter;

public final class InitCartValueTask implements Runnable {

    public final CartBadgeController outer;
    public final String initialValue;

    @Override
    public final void run() {
        CartBadgeController controller = outer;
        String value = initialValue;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        Intrinsics.checkNotNullParameter(value, "$initialCartValue");
        // Unlike CartValueChangeTask, this never sets the activity's pendingRefresh flag.
        CartBadgeController.updateBadge(controller, value);
        LogRouter.warn("initialCartValue is " + value);
    }

    public InitCartValueTask(CartBadgeController outer, String initialValue) {
        this.outer = outer;
        this.initialValue = initialValue;
    }

}
