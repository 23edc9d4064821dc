/*
 * An image view that measures itself as a square. It picks one side length from the width and
 * height specs and passes it as an EXACTLY spec for both dimensions.
 */
package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    /**
     * The "heighMode" spelling is kept as written in the code.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heighMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY. An exact positive width wins, reduced to an exact
        // positive height if that is smaller. Otherwise an exact positive height is used, and
        // failing that, the smaller size. Width EXACTLY 100 with height AT_MOST 60 gives 100.
        int size = widthMode == 1073741824 && widthSize > 0 ? (heighMode == 1073741824 && heightSize > 0 ? Math.min(widthSize, heightSize) : widthSize) : heighMode == 1073741824 && heightSize > 0 ? heightSize : Math.min(widthSize, heightSize);
        int squareMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, 1073741824);
        super.onMeasure(squareMeasureSpec, squareMeasureSpec);
    }
}
