/*
 * Builds one Android view animation per call from a type name and a direction. For an exit, from
 * and to are swapped, so one mapping serves both directions. An unknown or null type falls back to
 * fade, and any direction other than exit counts as entry.
 */
package template;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The entry and exit animations of in-app templates: "fade" (the default), "slide_top",
 * "slide_bottom", "slide_left", "slide_right" and "zoom". An exit animation runs its entry
 * animation backwards. The caller sets the duration.
 */
public final class TemplateAnimations {

    private TemplateAnimations() {
    }

    /**
     * @param direction "entry" or "exit"
     */
    public static Animation create(String type, Context context, String direction) {
        boolean exit = "exit".equals(direction);
        // Entry goes from 1 to 0, and exit from 0 to 1. Slides use these values as offsets; fade
        // and zoom use one minus them. For example, a fade entry runs alpha from 0 to 1 and a fade
        // exit from 1 to 0.
        float from = exit ? 0f : 1f;
        float to = exit ? 1f : 0f;
        Animation animation;
        if ("slide_top".equals(type)) {
            // Entry starts one parent height above and ends in place; exit moves back up.
            animation = slide(0f, 0f, -from, -to);
        } else if ("slide_bottom".equals(type)) {
            animation = slide(0f, 0f, from, to);
        } else if ("slide_left".equals(type)) {
            animation = slide(-from, -to, 0f, 0f);
        } else if ("slide_right".equals(type)) {
            animation = slide(from, to, 0f, 0f);
        } else if ("zoom".equals(type)) {
            // Scales around the view's centre: entry grows from 0 to full size, exit shrinks back
            // to 0.
            animation = new ScaleAnimation(1f - from, 1f - to, 1f - from, 1f - to,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new AlphaAnimation(1f - from, 1f - to);
        }
        // Fill-after keeps the end state, so an exited template stays hidden or off-screen once
        // the animation ends.
        animation.setFillAfter(true);
        return animation;
    }

    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        // Offsets are fractions of the parent's size, so 1 moves a whole parent width or height.
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
    }
}
