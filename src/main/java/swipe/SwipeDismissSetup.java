/*
 * Configures the given SwipeDismissBehavior to dismiss only start-to-end, fading the view between
 * 10% and 60% of its width.
 */
package swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissSetup {
    public SwipeDismissSetup(SwipeDismissBehavior<?> swipe) {
        swipe.setStartAlphaSwipeDistance(0.1F);
        swipe.setEndAlphaSwipeDistance(0.6F);
        swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }
}
