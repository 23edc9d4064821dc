/*
 * A mutable record of one attribute change that the upload code fills in from storage.
 */
package attributes;

/**
 * One stored user attribute change, as read from the user_attribute table.
 */
public class UserAttribute {

    public String customerId;
    public String customerIdType;
    public String key;
    public String value;
    public AttributeType type;
    public AttributeFlag flag;

    /**
     * When the change was made, in epoch milliseconds; 0 when unknown.
     */
    public long addedTime;

    /**
     * The stored action type; "none" for a plain value.
     */
    public String getFlagValue() {
        // A null flag counts as a plain set, so the result is "none" and never null.
        return flag != null ? flag.value : AttributeFlag.NONE.value;
    }

    /**
     * Same as getFlagValue; sent as action_type.
     */
    public String getActionType() {
        return getFlagValue();
    }
}
