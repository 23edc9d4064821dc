/*
 * Maps an animation fraction onto evenly spaced samples and scales between the two samples around
 * the input.
 */
package ui.interpolator;

import app.core.FloatMath;

import android.view.animation.Interpolator;

public abstract class ArrayInterpolator implements Interpolator {
   public final float[] values;
   public final float step;

   public ArrayInterpolator(float[] values) {
      this.values = values;
      this.step = 1.0F / (float)(this.values.length - 1);
   }

   public float getInterpolation(float input) {
      // Inputs at or past either end return 1 or 0 themselves, not the last or first sample.
      if (input >= 1.0F) {
         input = 1.0F;
      } else if (input <= 0.0F) {
         input = 0.0F;
      } else {
         float lastIndex = (float)this.values.length - 1.0F;
         float position = lastIndex * input;
         int index = (int)position;
         // Capping at length - 2 keeps index + 1 in range. With five values, an input of 0.6 gives
         // position 2.4, index 2 and fraction (0.6 - 0.5) / 0.25 = 0.4.
         index = Math.min(index, this.values.length - 2);
         float segmentIndex = (float)index;
         float step = this.step;
         float start = this.values[index];
         // Fraction within the segment between values[index] and values[index + 1].
         input = FloatMath.scaleWithOffset(this.values[index + 1], this.values[index], (input - step * segmentIndex) / this.step, start);
      }

      return input;
   }
}
