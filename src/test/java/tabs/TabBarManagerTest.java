/*
 * Checks that TabBarManager writes the cart count into each tab's notification according to that
 * tab's CounterVisibility. NO always stays hidden, SHOW_ZERO shows even 0, and NON_ZERO_ONLY is
 * hidden at 0 but shows "3".
 */
package tabs;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import java.util.Arrays;

import badge.ImageBadge;
import counter.CounterVisibility;
import image.ImageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabBarManagerTest {

    /**
     * Reads a tab's notification as the second child of the tab's FrameLayout, so it relies on the
     * view tree AHBottomNavigation builds, and the casts fail if that tree changes.
     */
    private static TextView notificationOf(AHBottomNavigation tabBar, int position) {
        return (TextView) ((FrameLayout) tabBar.getChildAt(position)).getChildAt(1);
    }

    @Test
    public void cartCountShowsOnlyOnTabsWhoseCounterIsVisible() {
        AHBottomNavigation tabBar = new AHBottomNavigation(RuntimeEnvironment.getApplication());
        TabBarManager manager = new TabBarManager(tabBar);
        // Every tab gets the same icon, with ColorDrawable's constructor serving as the
        // ImageModel, so no drawable resource is needed.
        ImageModel icon = ColorDrawable::new;
        manager.setItems(Arrays.asList(
                new ImageBadge("Home", icon, null, CounterVisibility.NO),
                new ImageBadge("Shop", icon, null, CounterVisibility.SHOW_ZERO),
                new ImageBadge("Cart", icon, null, CounterVisibility.NON_ZERO_ONLY)));

        manager.setCartCount(0);
        assertEquals(View.GONE, notificationOf(tabBar, 0).getVisibility());
        assertEquals("0", notificationOf(tabBar, 1).getText().toString());
        assertEquals(View.GONE, notificationOf(tabBar, 2).getVisibility());

        // The same count reaches all three tabs, but only the Cart tab's state flips, from gone at
        // 0 to a visible "3".
        manager.setCartCount(3);
        assertEquals(View.GONE, notificationOf(tabBar, 0).getVisibility());
        assertEquals("3", notificationOf(tabBar, 1).getText().toString());
        assertEquals("3", notificationOf(tabBar, 2).getText().toString());
        assertEquals(View.VISIBLE, notificationOf(tabBar, 2).getVisibility());
    }
}
