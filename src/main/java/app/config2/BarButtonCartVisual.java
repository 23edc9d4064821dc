package app.config2;

import f8.f_2;
import f8.h_2;
import m8.a_2;
import m8.b_2;

public abstract class BarButtonCartVisual {
    public final Object value;
    public abstract TitlePosition getType();
    public abstract float getValue(final Object target);
    public abstract void setValue(final Object target, final float newValue);
    public abstract a_2 getElementAt(final int index, final a_2 element) throws h_2;
    public abstract b_2 getSelector() throws h_2;
    public abstract BarButtonCartVisual withCustomType(final f_2 customType);

    /**
     * value keeps whichever constructor argument was passed: a TitlePosition, a String or an f_2.
     */
    public BarButtonCartVisual(final TitlePosition type) {
        super();
        this.value = type;
    }

    public BarButtonCartVisual(final String text) {
        super();
        this.value = text;
    }

    public BarButtonCartVisual(final f_2 customType) {
        super();
        this.value = customType;
    }

}
