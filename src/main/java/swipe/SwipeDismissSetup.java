package swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissSetup {
    /**
     * Changes the behavior passed in; this object keeps no state.
     */
    public SwipeDismissSetup(SwipeDismissBehavior<?> swipe) {
        swipe.e = SwipeDismissBehavior.A(0.0F, 0.1F, 1.0F);
        swipe.f = SwipeDismissBehavior.A(0.0F, 0.6F, 1.0F);
        swipe.c = 0;
    }
}
