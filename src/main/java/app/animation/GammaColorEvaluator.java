/*
 * Type evaluator that blends two packed ARGB colors for animators. Alpha is interpolated as it is,
 * while red, green and blue are raised to the power 2.2, combined, and then raised to 1/2.2 to get
 * back to stored values. The single shared instance works because the class keeps no state.
 */
package app.animation;

import android.animation.TypeEvaluator;

import app.core.FloatMath;

public class GammaColorEvaluator implements TypeEvaluator<Integer> {
    public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

    // Blends the color channels in linear space (gamma 2.2) and converts the result back
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Each channel comes out of its 8-bit slot by shifting and masking with 255, so 0x80FF0000
        // gives alpha 128, red 255, green 0 and blue 0.
        int endAlpha = (endValue >> 24) & 255;
        int endRed = (endValue >> 16) & 255;
        int endGreen = (endValue >> 8) & 255;
        int endBlue = endValue & 255;

        float startAlpha = ((startValue >> 24) & 255) / 255.0F;
        // Normalized channels are raised to 2.2: a value of 128 becomes 128/255, about 0.502, and
        // then about 0.220.
        float startRed = (float) Math.pow((double) (((startValue >> 16) & 255) / 255.0F),
            2.2D);
        float startGreen = (float) Math.pow((double) (((startValue >> 8) & 255) / 255.0F),
            2.2D);
        float startBlue = (float) Math.pow((double) ((startValue & 255) / 255.0F),
            2.2D);
        float linearEndRed = (float) Math.pow((double) ((float) endRed / 255.0F), 2.2D);
        float linearEndGreen = (float) Math.pow((double) ((float) endGreen / 255.0F), 2.2D);
        float linearEndBlue = (float) Math.pow((double) ((float) endBlue / 255.0F), 2.2D);

        // The same helper combines end, start and fraction for alpha and for each color channel;
        // the alpha result is scaled back to 0-255 and rounded.
        int alpha = Math.round((FloatMath.scaleWithOffset((float) endAlpha / 255.0F, startAlpha, fraction, startAlpha) * 255.0F) );
        // 0.4545... is 1/2.2, which undoes the earlier power before each channel is rounded and
        // shifted back into its slot.
        return alpha << 24 |
            Math.round((float) Math.pow((double) FloatMath.scaleWithOffset(linearEndRed, startRed, fraction, startRed), 0.45454545454545453D) * 255.0F) << 16 |
            Math.round((float) Math.pow((double) FloatMath.scaleWithOffset(linearEndGreen, startGreen, fraction, startGreen), 0.45454545454545453D) * 255.0F) << 8 |
            Math.round((float) Math.pow((double) FloatMath.scaleWithOffset(linearEndBlue, startBlue, fraction, startBlue), 0.45454545454545453D) * 255.0F);
    }
}
