package solver.system;

import java.util.ArrayList;

/**
 * A variable of the constraint solver, with the members LinearRow and ArrayRowVariables use (the
 * solver library keeps its own variable's fields package-private): f id (its index in the cache),
 * g id of the row that defines it (-1 for none), h strength, i computed value, j whether that value
 * is final, m type (3 slack, 4 error), p how many rows hold it. a/b add and remove a row that
 * holds it.
 */
public class h_2 {
    public int f = -1;
    public int g = -1;
    public int h;
    public float i;
    public boolean j;
    public int m;
    public int p;
    public final ArrayList<LinearRow> rows = new ArrayList<>();

    public final void a(LinearRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void b(LinearRow row) {
        rows.remove(row);
    }
}
