/*
 * Animatable float property that fades every current child of a view group together and keeps the
 * last value in a view tag, so reads return what was set.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.hudsonsbay.android.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    public ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup object) {
        // Before the first set the tag is absent, so get reports full opacity, 1.0.
        Float alpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
        return alpha != null ? alpha : 1.0F;
    }

    @Override
    public void set(ViewGroup object, Float value) {

        float alpha = value;
        object.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));

        int childCount = object.getChildCount();

        // Only children present at this moment change; a child added later keeps its own alpha
        // until the next set.
        for(int index = 0; index < childCount; ++index) {

            object.getChildAt(index).setAlpha(alpha);
        }
    }

}
