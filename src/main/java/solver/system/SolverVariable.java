/*
 * A set of plain mutable fields with no checks. The rows list holds each row at most once because
 * addToRow checks for it first. Both addToRow and removeFromRow search the list linearly.
 */
package solver.system;

import java.util.ArrayList;

/**
 * A variable of the constraint solver, with the members LinearRow and ArrayRowVariables use (the
 * solver library keeps its own variable's fields package-private): id (its index in the cache),
 * definitionId of the row that defines it (-1 for none), strength, computedValue and whether that
 * value is final, type (3 slack, 4 error), usageInRowCount, how many rows hold it. addToRow and
 * removeFromRow add and remove a row that holds it.
 */
public class SolverVariable {
    /**
     * Stays -1 until a system assigns an id.
     */
    public int id = -1;
    public int definitionId = -1;
    public int strength;
    public float computedValue;
    public boolean isFinalValue;
    public int type;
    public int usageInRowCount;
    public final ArrayList<LinearRow> rows = new ArrayList<>();

    public final void addToRow(LinearRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void removeFromRow(LinearRow row) {
        // Removes the first equal entry; a row the list does not hold is ignored.
        rows.remove(row);
    }
}
