package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DoubleWidthLinearLayout extends LinearLayout {
    public DoubleWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        Intrinsics.checkNotNull(params);
        // Only a positive fixed width with a positive fixed height is replaced; MATCH_PARENT and
        // WRAP_CONTENT stay as they are. Height 40 gives width 80. The caller's params object is
        // changed.
        if (params.width > 0 && params.height > 0) {
            params.width = params.height * 2;
        }
        super.setLayoutParams(params);
    }
}
