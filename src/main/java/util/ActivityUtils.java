/*
 * A single static wrapper over Activity.setFinishOnTouchOutside; the private constructor prevents
 * instances.
 */
package util;

import android.app.Activity;

/**
 * Window behaviour of the campaign activities.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Whether a touch outside the activity's window finishes it.
     */
    public static void setFlag(Activity activity, boolean finishOnTouchOutside) {
        activity.setFinishOnTouchOutside(finishOnTouchOutside);
    }
}
