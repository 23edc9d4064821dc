package priority;

import android.util.SparseArray;

import java.util.EnumMap;

import com.google.android.datatransport.Priority;
import app.web.core.Texts;

/**
 * Maps each {@link Priority} to its int value and back.
 */
public final class PriorityMapping {
    public static SparseArray<Priority> PRIORITY_MAP = new SparseArray<Priority>();
    public static EnumMap<Priority, Integer> PRIORITY_INT_MAP = new EnumMap<Priority, Integer>(Priority.class);

    static {
        PRIORITY_INT_MAP.put(Priority.DEFAULT, 0);
        PRIORITY_INT_MAP.put(Priority.VERY_LOW, 1);
        PRIORITY_INT_MAP.put(Priority.HIGHEST, 2);

        // The reverse map is built from PRIORITY_INT_MAP, so an entry added there also appears in
        // PRIORITY_MAP. Each int must be unique, otherwise PRIORITY_MAP keeps only one priority
        // for it.
        for (Priority priority : PRIORITY_INT_MAP.keySet()) {
            PRIORITY_MAP.append(PRIORITY_INT_MAP.get(priority), priority);
        }
    }

    /**
     * Converts the {@link Priority} parameter to its int equivalent.
     *
     * @param priority the input object
     * @return the value from the input object
     */
    public static int toInt(Priority priority) {
        Integer value = PRIORITY_INT_MAP.get(priority);
        // Thrown for any priority not put in PRIORITY_INT_MAP, and for null, because EnumMap returns null for a
        // null key.
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Converts the int parameter to its {@link Priority} equivalent.
     *
     * @param value the input value
     * @return the object representing the value
     */
    public static Priority valueOf(int value) {
        Priority result = PRIORITY_MAP.get(value);
        // Thrown for any int other than 0, 1 or 2.
        if (result == null) {
            throw new IllegalArgumentException(Texts.concat("Unknown Priority for value ", value));
        }
        return result;
    }
}
