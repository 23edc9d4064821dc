/*
 * Owns the id counter and shares a Cache whose indexedVariables array it grows as needed.
 * createErrorVariable both numbers a new variable and stores it at the index equal to its id. Row
 * is only a contract, with no state of its own.
 */
package solver.system;

import java.util.Arrays;

/**
 * The constraint solver's system as LinearRow uses it: hasSimpleDefinition is set once a row has
 * been resolved by substitution, createErrorVariable creates an error variable of the given
 * strength and indexes it in the cache. Row is the row contract LinearRow fulfils.
 */
public class LinearSystem {
    public final Cache cache;
    public boolean hasSimpleDefinition;
    /**
     * The last id handed out; ids start at 1, so createErrorVariable never fills slot 0 of the
     * cache.
     */
    public int variablesId;

    public LinearSystem(Cache cache) {
        this.cache = cache;
    }

    /**
     * The prefix names the variable in the solver's debug output, which this system has none of.
     */
    public SolverVariable createErrorVariable(int strength, String prefix) {
        SolverVariable variable = new SolverVariable();
        // Type 4 marks an error variable, as SolverVariable's type field defines it.
        variable.type = 4;
        variable.id = ++variablesId;
        variable.strength = strength;
        // Doubling is enough because ids grow by one at a time. With 32 slots, id 32 grows the
        // array to 64 before the variable is stored.
        if (variable.id >= cache.indexedVariables.length) {
            cache.indexedVariables = Arrays.copyOf(cache.indexedVariables, cache.indexedVariables.length * 2);
        }
        cache.indexedVariables[variable.id] = variable;
        return variable;
    }

    /**
     * A row of the system: getPivotCandidate picks the variable to pivot on, skipping those flagged
     * in avoid; addError adds an error variable weighted by its strength.
     */
    public interface Row {
        SolverVariable getPivotCandidate(LinearSystem system, boolean[] avoid);

        void addError(SolverVariable variable);

        void clear();

        boolean isEmpty();
    }
}
