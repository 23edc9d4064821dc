package yb;

/**
 * The parameters a lookup hands to a definition.
 */
public final class ParamHolder {
    public final Object[] values;

    public ParamHolder(Object... values) {
        this.values = values;
    }

    public Object getFirst() {
        if (values.length == 0) {
            throw new IllegalStateException("Can't get parameter value #0 from " + this);
        }
        return values[0];
    }
}
