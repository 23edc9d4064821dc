/*
 * Keeps the cart badge on the bottom navigation bar in step with a cart count given as text, and
 * pushes the parsed number into the shared cart repository. The navigation view is looked up from
 * the activity only on first use, so updateBadge must run after the activity's layout contains
 * that view.
 */
package app.cart;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.mivario.hudsonbay.MainActivity;
import com.hudsonsbay.android.R;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;

import kotlin.LazyKt;

import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import app.web.core.CartRepository;
import injector.KoinAware;

public final class CartBadgeController {

    /**
     * Host activity; the lazy lookup reads it, and the JavaScript bridge posts tasks on its UI
     * thread.
     */
    public MainActivity activity;
    public final Lazy bottomNavigation;

    /**
     * Badge position on the bar; CartValueChangeTask compares its own index against this same
     * value, 4.
     */
    public final int tabIndex = 4;

    public static final void updateBadge(CartBadgeController controller, String cartValue) {
        // The nav bar's cart buttons show the same count through the app's cart repository.
        Integer count = StringsKt.toIntOrNull(cartValue);
        // Text that is not an integer, such as "" or "abc", skips the repository but still reaches
        // the badge below.
        if (count != null) {
            ((CartRepository) KoinAware.GlobalContext.instance().registry.rootScope().get(Reflection.getOrCreateKotlinClass(CartRepository.class), null, null)).setValue(count);
        }
        // A zero count clears the badge
        if (Intrinsics.areEqual(cartValue, "0")) {
            Object navigation = controller.bottomNavigation.getValue();
            // If findViewById found no view, the lazy value is null and this check throws.
            Intrinsics.checkNotNullExpressionValue(navigation, "<get-bottomNavigation>(...)");
            ((AHBottomNavigation) navigation).setNotification("", controller.tabIndex);
        } else {
            Object navigation = controller.bottomNavigation.getValue();
            Intrinsics.checkNotNullExpressionValue(navigation, "<get-bottomNavigation>(...)");
            ((AHBottomNavigation) navigation).setNotification(cartValue, controller.tabIndex);
        }
    }

    public CartBadgeController(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "mainActivity");
        this.activity = mainActivity;

        // Looks up the bottom navigation view on first access
        final class BottomNavigationSupplier extends Lambda implements Function0 {

            @Override
            public Object invoke() {
                return (AHBottomNavigation) CartBadgeController.this.activity.findViewById(R.id.tabBar);
            }

            public BottomNavigationSupplier() {
                super(0);
            }

        }

        bottomNavigation = LazyKt.lazy(new BottomNavigationSupplier());
    }
}
