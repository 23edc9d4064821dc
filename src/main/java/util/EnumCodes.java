/*
 * Maps enum-like int codes to names and back. find scans a names array and returns index + 1, and
 * nameOf does the reverse with a bounds check, so 0 always stands for no value and, for arrays
 * without repeated names, each value and name round-trip. identity and combine fold boolean
 * results under a logic code, while matches and ordinalOf are plain arithmetic on codes.
 */
package util;

/**
 * Static helpers over enums stored as ints: a value is its constant's ordinal + 1, and 0 stands
 * for null. Names map to values through the arrays below, index = value - 1.
 */
public final class EnumCodes {

    /**
     * Boolean logic: 1 "and", 2 "or" (the default callers use for 0), 3 "sequence" (conditions
     * evaluated in order while they are chained).
     */
    private static final String[] LOGIC_NAMES = {"and", "or", "sequence"};

    /**
     * Event count operators: 1 "<=", 2 ">=", 3 "<", 4 ">", 5 "=".
     */
    private static final String[] OPERATOR_NAMES = {"<=", ">=", "<", ">", "="};

    /**
     * Campaign button actions: 2 is the plain button, 3 opens its url, 4 opens the store page and
     * 5 carries parameters.
     */
    private static final String[] ACTION_NAMES = {"none", "plain", "url", "store", "parameters"};

    /**
     * Request methods: 1 GET, 2 POST with a JSON body, 3 file upload.
     */
    private static final String[] METHOD_NAMES = {"GET", "POST", "POST"};

    /**
     * Push types sent with a push token.
     */
    private static final String[] PUSH_TYPE_NAMES = {"STANDARD", "ALTERNATIVE"};

    /**
     * Data requests: 1 access to the user's data, 2 its deletion.
     */
    private static final String[] REQUEST_TYPE_NAMES = {"ACCESS_DATA", "DELETE_DATA"};

    /**
     * Dialog view states: 1 DEFAULT, 2 POSITIVE, 3 NEGATIVE.
     */
    private static final String[] DIALOG_STATE_NAMES = {"DEFAULT", "POSITIVE", "NEGATIVE"};

    private EnumCodes() {
    }

    /**
     * The value whose name equals the given one, ignoring case; 0 for null or an unknown name.
     */
    private static int find(String[] names, String name) {
        // Null gives 0 without scanning; matching ignores case, so "AND" and "and" both give 1.
        if (name != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(name)) {
                    // The code is the index plus one, e.g. "sequence" at index 2 gives 3.
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * The name of the value; null for 0 or an unknown value.
     */
    private static String nameOf(String[] names, int value) {
        // 0, negatives and values past the array give null; for example, operator 6 has no name.
        return value > 0 && value <= names.length ? names[value - 1] : null;
    }

    /**
     * True when both values are the same constant.
     */
    public static boolean matches(int value, int expected) {
        return value == expected;
    }

    /**
     * The ordinal of the value, i.e. value - 1; -1 for 0.
     */
    public static int ordinalOf(int value) {
        // No bounds check: 0 gives -1, and values past the enum give ordinals past it.
        return value - 1;
    }

    /**
     * The boolean logic named by the text; 0 for a null, empty or unknown text.
     */
    public static int parseLogic(String name) {
        // No name is empty, so empty text gives 0 just like an unknown one.
        return find(LOGIC_NAMES, name);
    }

    /**
     * The stored name of a boolean logic; null for 0.
     */
    public static String booleanLogicToString(int logic) {
        return nameOf(LOGIC_NAMES, logic);
    }

    /**
     * The value a fold under this logic starts from: false for "or", true for "and" and
     * "sequence", which need every element.
     */
    public static boolean identity(int logic) {
        // Only 2 starts from false; 0 and unknown codes start from true, like "and".
        return logic != 2;
    }

    /**
     * Folds one more result into the accumulated one: or for "or", and otherwise.
     */
    public static boolean combine(int logic, boolean accumulated, boolean value) {
        // Worked fold: under 2, starting false, the results false then true leave false then true;
        // under 1, starting true, the results true then false leave true then false. "sequence"
        // folds as plain "and" here.
        return logic == 2 ? accumulated || value : accumulated && value;
    }

    /**
     * The operator named by the text; 0 for an empty or unknown text.
     */
    public static int parseOperator(String name) {
        return find(OPERATOR_NAMES, name);
    }

    /**
     * The stored name of an operator; null for 0.
     */
    public static String operatorToString(int operator) {
        return nameOf(OPERATOR_NAMES, operator);
    }

    /**
     * The button action written to a parcel; null for 0.
     */
    public static String actionName(int action) {
        // actionValueOf(actionName(v)) gives v back for 1 to 5, and 0 maps to null and back to 0;
        // 1 is "none", which is distinct from 0.
        return nameOf(ACTION_NAMES, action);
    }

    /**
     * The button action read back from a parcel; 0 for null.
     */
    public static int actionValueOf(String name) {
        return find(ACTION_NAMES, name);
    }

    /**
     * The HTTP method of a request method: GET for 1, POST for 2 and 3.
     */
    public static String getMethodName(int method) {
        // Two entries share "POST", so 2 and 3 both name POST; 0 or 4 give null.
        return nameOf(METHOD_NAMES, method);
    }

    /**
     * The name sent as pushType; null for 0.
     */
    public static String pushTypeName(int pushType) {
        // 1 gives "STANDARD" and 2 gives "ALTERNATIVE"; anything else gives null.
        return nameOf(PUSH_TYPE_NAMES, pushType);
    }

    /**
     * The name of a data request type: "ACCESS_DATA" for 1, "DELETE_DATA" for 2.
     */
    public static String requestTypeName(int type) {
        return nameOf(REQUEST_TYPE_NAMES, type);
    }

    /**
     * The dialog view state with the given name; 0 for null or an unknown name.
     */
    public static int dialogStateOf(String name) {
        // Round-trips with dialogStateName: "positive" gives 2, and 2 gives "POSITIVE".
        return find(DIALOG_STATE_NAMES, name);
    }

    /**
     * The name of a dialog view state; null for 0.
     */
    public static String dialogStateName(int state) {
        return nameOf(DIALOG_STATE_NAMES, state);
    }
}
