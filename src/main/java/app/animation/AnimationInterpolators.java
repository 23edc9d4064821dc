package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolators.FastOutLinearInCurve;
import interpolators.FastOutSlowInCurve;
import interpolators.LinearOutSlowInCurve;

/**
 * Shared interpolator instances, reused across animations instead of being allocated for each one.
 */
public class AnimationInterpolators {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator fastOutSlowInInterpolator = new FastOutSlowInCurve();

    public static final TimeInterpolator fastOutLinearInInterpolator = new FastOutLinearInCurve();
    public static final TimeInterpolator linearOutSlowInInterpolator = new LinearOutSlowInCurve();

    /**
     * With no argument, DecelerateInterpolator uses a factor of 1.0.
     */
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
