package solver.system;

import java.util.Arrays;

/**
 * The constraint solver's system as LinearRow uses it: a is set once a row has been resolved by
 * substitution, k creates an error variable of the given strength and indexes it in the cache.
 * a_2 is the row contract LinearRow fulfils.
 */
public class c_2 {
    public final l.c_2 cache;
    public boolean a;
    public int variablesId;

    public c_2(l.c_2 cache) {
        this.cache = cache;
    }

    /**
     * The prefix names the variable in the solver's debug output, which this system has none of.
     */
    public h_2 k(int strength, String prefix) {
        h_2 variable = new h_2();
        variable.m = 4;
        variable.f = ++variablesId;
        variable.h = strength;
        if (variable.f >= cache.d.length) {
            cache.d = Arrays.copyOf(cache.d, cache.d.length * 2);
        }
        cache.d[variable.f] = variable;
        return variable;
    }

    /**
     * A row of the system: a picks the variable to pivot on, skipping those flagged in avoid; b adds
     * an error variable weighted by its strength.
     */
    public interface a_2 {
        h_2 a(c_2 system, boolean[] avoid);

        void b(h_2 variable);

        void clear();

        boolean isEmpty();
    }
}
