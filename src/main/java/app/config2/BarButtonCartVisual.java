package app.config2;

public abstract class BarButtonCartVisual {
    public final Object value;
    public abstract TitlePosition getType();

    /**
     * value keeps whichever constructor argument was passed: a TitlePosition or a String.
     */
    public BarButtonCartVisual(final TitlePosition type) {
        super();
        this.value = type;
    }

    public BarButtonCartVisual(final String text) {
        super();
        this.value = text;
    }

}
