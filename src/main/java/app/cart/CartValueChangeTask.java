/*
 * Runnable posted to the UI thread that applies a changed cart value to the badge, then flags the
 * activity when its tab index is anything other than 4.
 */
package app.cart;

import kotlin.jvm.internal.Intrinsics;

public final class CartValueChangeTask implements Runnable {

    public final CartBadgeController outer;
    public final String newValue;
    public final int tabIndex;

    @Override
    public final void run() {
        CartBadgeController controller = outer;
        String value = newValue;
        int index = tabIndex;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        Intrinsics.checkNotNullParameter(value, "$newCartValue");
        CartBadgeController.updateBadge(controller, value);
        // 4 matches CartBadgeController.tabIndex; any other index, such as 0, sets the activity's
        // pendingRefresh flag.
        if (index != 4) {
            controller.activity.pendingRefresh = true;
        }
    }

    public CartValueChangeTask(CartBadgeController outer, String newValue, int tabIndex) {
        this.outer = outer;
        this.newValue = newValue;
        this.tabIndex = tabIndex;
    }

}
