package priority;

import android.util.SparseArray;

import java.util.EnumMap;

import com.google.android.datatransport.Priority;
import app.web.core.Texts;

/**
 * This class similarity maps {@link d_2} to {@link int}
 * and vice versa.
 */
public final class PriorityMapping {
    public static SparseArray<Priority> a = new SparseArray<Priority>();
    public static EnumMap<Priority, Integer> b = new EnumMap<Priority, Integer>(Priority.class);

    static {
        b.put(Priority.DEFAULT, 0);
        b.put(Priority.VERY_LOW, 1);
        b.put(Priority.HIGHEST, 2);

        // The reverse map is built from b, so an entry added to b also appears in a. Each int must
        // be unique, otherwise a keeps only one priority for it.
        for (Priority priority : b.keySet()) {
            a.append(b.get(priority), priority);
        }
    }

    /**
     * Converts the {@link d_2} parameter to it's {@link int} equivalent.
     *
     * @param priority the input object
     * @return the value from the input object
     */
    public static int a(Priority priority) {
        Integer value = b.get(priority);
        // Thrown for any priority not put in b, and for null, because EnumMap returns null for a
        // null key.
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Converts the {@link int} parameter to it's {@link d_2} equivalent.
     *
     * @param value the input value
     * @return the object representing the value
     */
    public static Priority b(int value) {
        Priority result = a.get(value);
        // Thrown for any int other than 0, 1 or 2.
        if (result == null) {
            throw new IllegalArgumentException(Texts.concat("Unknown Priority for value ", value));
        }
        return result;
    }
}
