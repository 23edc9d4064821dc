/*
 * A frame layout that records the first size it is given as centred params for its children and
 * always wraps its own width. Those params are reapplied to the first child on each
 * setLayoutParams and applied to every child added later.
 */
package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class MultiStateFrameLayout extends FrameLayout {
    // The first layout size received, applied centred to the child views.
    public LayoutParams fillParams;

    public MultiStateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // Only the first call records a size. After a first call of 48x48 and a second of 60x60,
        // children stay at 48x48.
        if (this.fillParams == null) {
            this.fillParams = new LayoutParams(params.width, params.height, Gravity.CENTER);
        }
        // -2 is WRAP_CONTENT, and the caller's params object is changed in place.
        params.width = -2;
        super.setLayoutParams(params);
        // Only child 0 is updated here. Children added before the first call keep their own params
        // until then.
        View view = getChildCount() > 0 ? getChildAt(0) : null;
        if (view != null) {
            view.setLayoutParams(this.fillParams);
        }
    }

    @Override
    public void addView(View child) {
        Intrinsics.checkNotNullParameter(child, "child");
        super.addView(child);
        LayoutParams layoutParams = this.fillParams;
        if (layoutParams != null) {
            child.setLayoutParams(layoutParams);
        }
    }
}
