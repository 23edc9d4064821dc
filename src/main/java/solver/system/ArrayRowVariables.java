/*
 * Holds one row's coefficients as a singly linked list threaded through three parallel arrays,
 * linked from head in ascending variable id. Every walk follows nextIndices from head and stops at
 * -1 or after size steps, so the positions used by getValueAt and getVariableAt follow list order,
 * not slot order. New entries take the slot after tail until the arrays are used up, then reuse
 * freed slots; only when none is free do all three arrays double. Inserts raise usageInRowCount
 * and call addToRow; unlinking through add or remove lowers the count and calls removeFromRow only
 * when asked.
 */
package solver.system;

import java.util.Arrays;

public class ArrayRowVariables implements LinearRow.RowVariables {
    /**
     * Variable ids index the array held in cache.indexedVariables, which maps them back to variables.
     */
    public final Cache cache;
    /**
     * The row handed to the variables' addToRow and removeFromRow calls.
     */
    public final LinearRow row;

    /**
     * Number of linked entries; every walk also stops after this many steps.
     */
    public int size = 0;
    /**
     * Length of the three arrays, kept in step with them: 8 at first, doubled on each growth.
     */
    public int capacity = 8;
    /**
     * remove writes -1 into a freed slot, and the slot search looks for -1 when reusing slots.
     */
    public int[] variableIds = new int[8];
    /**
     * For each slot, the slot of the next entry in the list, or -1 at the end.
     */
    public int[] nextIndices = new int[8];
    public float[] values = new float[8];

    /**
     * Slot of the first entry, which has the smallest id, or -1 when the list is empty.
     */
    public int head = -1;
    /**
     * While filling, this is the highest slot handed out so far. Once full, it is a slot freed by
     * a removal, or the last array index.
     */
    public int tail = -1;
    /**
     * Set once slots have been handed out up to the array end; new entries must then reuse freed
     * slots or grow the arrays.
     */
    public boolean full = false;

    public ArrayRowVariables(LinearRow row, Cache cache) {
        this.row = row;
        this.cache = cache;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void divideAll(float divisor) {
        int index = head;
        int count = 0;
        while (index != -1 && count < size) {
            values[index] /= divisor;
            index = nextIndices[index];
            ++count;
        }
    }

    @Override
    public float getValueAt(int pos) {
        int index = head;
        int count = 0;
        while (index != -1 && count < size) {
            if (count == pos) {
                return values[index];
            }
            index = nextIndices[index];
            ++count;
        }
        return 0.0F;
    }

    @Override
    public final float getVariableValue(SolverVariable variable) {
        int index = head;
        int count = 0;
        while (index != -1 && count < size) {
            if (variableIds[index] == variable.id) {
                return values[index];
            }
            index = nextIndices[index];
            ++count;
        }
        return 0.0F;
    }

    @Override
    public void add(SolverVariable variable, float value, boolean removeFromRow) {
        // Values within 0.001 of zero are treated as zero and ignored, so 0.0005 adds nothing.
        if (value > -0.001F && value < 0.001F) {
            return;
        }

        // An empty list places its first entry at slot 0.
        int index = head;
        if (index == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            // variable.usageInRowCount is raised on every insert and lowered on every removal; isSimpleVariable
            // reads it.
            ++variable.usageInRowCount;
            variable.addToRow(row);
            ++size;
            if (!full) {
                ++tail;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int prev = -1;
        int count = 0;

        // An existing coefficient is summed. For example, 2.0 plus -1.9995 leaves about 0.0005,
        // which is snapped to 0, and the entry is unlinked.
        while (index != -1 && count < size) {
            if (variableIds[index] == variable.id) {
                values[index] += value;
                if (values[index] > -0.001F && values[index] < 0.001F) {
                    values[index] = 0.0F;
                }
                if (values[index] == 0.0F) {
                    // The coefficient cancelled out: unlink the entry
                    if (index == head) {
                        head = nextIndices[index];
                    } else {
                        nextIndices[prev] = nextIndices[index];
                    }
                    if (removeFromRow) {
                        variable.removeFromRow(row);
                    }
                    // When the arrays are full, the slot just unlinked becomes tail, the first
                    // candidate for the next insert.
                    if (full) {
                        tail = index;
                    }
                    --variable.usageInRowCount;
                    --size;
                }
                return;
            }
            // prev ends as the last entry with a smaller id, so the new entry lands right after
            // it. With ids 2, 5 and 9 and a new 7, the new entry is linked between 5 and 9.
            if (variableIds[index] < variable.id) {
                prev = index;
            }
            index = nextIndices[index];
            ++count;
        }

        // Pick a free slot: after the tail, or a released one once the arrays have been filled
        int lastIdx = tail;
        int insertIdx = lastIdx + 1;
        // Once full, tail is reused only if its id is -1; otherwise insertIdx is pushed past the
        // end, forcing a scan or growth.
        if (full) {
            insertIdx = lastIdx;
            if (variableIds[lastIdx] != -1) {
                insertIdx = variableIds.length;
            }
        }

        // With fewer entries than slots, the first slot marked -1 is taken.
        if (insertIdx >= variableIds.length && size < variableIds.length) {
            for (int i = 0; i < variableIds.length; ++i) {
                if (variableIds[i] == -1) {
                    insertIdx = i;
                    break;
                }
            }
        }

        // When no slot is free, the new entry goes at the old length and all three arrays double.
        // For example, they grow from 8 to 16, the entry goes in slot 8, and tail ends at 8.
        if (insertIdx >= variableIds.length) {
            insertIdx = variableIds.length;
            capacity *= 2;
            full = false;
            tail = insertIdx - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[insertIdx] = variable.id;
        values[insertIdx] = value;
        // Linking after prev, or at head when no smaller id exists, keeps the list in ascending id
        // order.
        if (prev != -1) {
            nextIndices[insertIdx] = nextIndices[prev];
            nextIndices[prev] = insertIdx;
        } else {
            nextIndices[insertIdx] = head;
            head = insertIdx;
        }
        ++variable.usageInRowCount;
        variable.addToRow(row);
        ++size;
        if (!full) {
            ++tail;
        }
        // tail never passes the last index; reaching the end marks the arrays full.
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    @Override
    public float add(LinearRow sourceRow, boolean removeFromRow) {
        float srcValue = getVariableValue(sourceRow.variable);
        remove(sourceRow.variable, removeFromRow);

        LinearRow.RowVariables vars = sourceRow.variables;
        int srcSize = vars.getSize();
        for (int i = 0; i < srcSize; ++i) {
            SolverVariable srcVar = vars.getVariableAt(i);
            float delta = vars.getVariableValue(srcVar) * srcValue;
            add(srcVar, delta, removeFromRow);
        }
        return srcValue;
    }

    @Override
    public SolverVariable getVariableAt(int virtualIndex) {
        int index = head;
        int count = 0;
        while (index != -1 && count < size) {
            if (count == virtualIndex) {
                return cache.indexedVariables[variableIds[index]];
            }
            index = nextIndices[index];
            ++count;
        }
        return null;
    }

    @Override
    public final void put(SolverVariable variable, float value) {
        if (value == 0.0F) {
            remove(variable, true);
            return;
        }

        int index = head;
        if (index == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            ++variable.usageInRowCount;
            variable.addToRow(row);
            ++size;
            if (!full) {
                ++tail;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int prev = -1;
        int count = 0;

        while (index != -1 && count < size) {
            if (variableIds[index] == variable.id) {
                // An existing entry is overwritten, not summed, and variable.usageInRowCount is left as it is.
                values[index] = value;
                return;
            }
            if (variableIds[index] < variable.id) {
                prev = index;
            }
            index = nextIndices[index];
            ++count;
        }

        int lastIdx = tail;
        int insertIdx = lastIdx + 1;
        if (full) {
            insertIdx = lastIdx;
            if (variableIds[lastIdx] != -1) {
                insertIdx = variableIds.length;
            }
        }

        if (insertIdx >= variableIds.length && size < variableIds.length) {
            int i = 0;
            while (i < variableIds.length) {
                if (variableIds[i] == -1) {
                    insertIdx = i;
                    break;
                }
                ++i;
            }
        }

        if (insertIdx >= variableIds.length) {
            insertIdx = variableIds.length;
            capacity *= 2;
            full = false;
            tail = insertIdx - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[insertIdx] = variable.id;
        values[insertIdx] = value;
        if (prev != -1) {
            nextIndices[insertIdx] = nextIndices[prev];
            nextIndices[prev] = insertIdx;
        } else {
            nextIndices[insertIdx] = head;
            head = insertIdx;
        }
        ++variable.usageInRowCount;
        variable.addToRow(row);
        ++size;
        if (!full) {
            ++tail;
        }
        // Unlike add, put also marks the arrays full once size reaches their length.
        if (size >= variableIds.length) {
            full = true;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    @Override
    public boolean contains(SolverVariable variable) {
        int index = head;
        boolean found = false;

        if (index != -1) {
            int count = 0;
            while (index != -1 && count < size) {
                if (variableIds[index] == variable.id) {
                    found = true;
                    break;
                }
                index = nextIndices[index];
                ++count;
            }
        }
        return found;
    }

    @Override
    public final void clear() {
        // Every linked variable gets removeFromRow(row); its usageInRowCount, the slot arrays and
        // the capacity are left untouched.
        int index = head;
        if (index != -1) {
            for (int count = 0; index != -1 && count < size; ++count) {
                SolverVariable variable = cache.indexedVariables[variableIds[index]];
                if (variable != null) {
                    variable.removeFromRow(row);
                }
                index = nextIndices[index];
            }
        }
        // With head, tail and full reset, the next insert starts again at slot 0.
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    @Override
    public final float remove(SolverVariable variable, boolean removeFromRow) {
        int index = head;
        if (index == -1) {
            return 0.0F;
        }

        boolean found = false;
        int prev = -1;
        int count = 0;

        while (index != -1 && count < size) {
            if (variableIds[index] == variable.id) {
                found = true;
                break;
            }
            prev = index;
            index = nextIndices[index];
            ++count;
        }

        if (!found) {
            return 0.0F;
        }

        if (index == head) {
            head = nextIndices[index];
        } else {
            nextIndices[prev] = nextIndices[index];
        }

        if (removeFromRow) {
            variable.removeFromRow(row);
        }
        --variable.usageInRowCount;
        --size;
        // The slot is marked free, but its value stays readable for the return below.
        variableIds[index] = -1;
        if (full) {
            tail = index;
        }
        return values[index];
    }

    @Override
    public void invert() {
        int index = head;
        int count = 0;
        while (index != -1 && count < size) {
            values[index] *= -1.0F;
            index = nextIndices[index];
            ++count;
        }
    }

    @Override
    public String toString() {
        String result = "";

        int index = head;
        int count = 0;
        while (index != -1 && count < size) {
            result = result + " -> ";
            result = result + values[index] + " : ";
            result = result + cache.indexedVariables[variableIds[index]];
            index = nextIndices[index];
            ++count;
        }
        return result;
    }
}
