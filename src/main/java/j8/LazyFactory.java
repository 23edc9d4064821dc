/*
 * Static DI helpers. create makes a Module with two flags and runs the declaration against it.
 * getContext resolves the Android Context from a scope, forIndex and of wrap values in a
 * ParamHolder, and measureTimeMillis times a step with System.nanoTime.
 */
package j8;

import android.content.Context;

import ac.Scope;
import function.types.UnaryFunction;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import xb.Module;
import yb.ParamHolder;

/**
 * The DI helpers the modules and components call: building a module from its declaration,
 * the Android context of a scope, lookup parameters, and timing a start step. create and
 * buildModule, measureTimeMillis and measureMillis, forIndex and of are the callers' names for
 * the same helpers.
 */
public final class LazyFactory {

    /**
     * defaultMask bits 1 and 2 leave createdAtStart and override at their default, false.
     */
    public static Module create(boolean createdAtStart, boolean override, UnaryFunction declaration, int defaultMask) {
        // A flag is true only when its mask bit is clear and its argument is true. For example,
        // create(true, true, d, 1) gives createdAtStart false and override true.
        Module module = new Module((defaultMask & 1) == 0 && createdAtStart, (defaultMask & 2) == 0 && override);
        declaration.apply(module);
        return module;
    }

    public static Module buildModule(boolean createdAtStart, boolean override, UnaryFunction declaration, int defaultMask) {
        return create(createdAtStart, override, declaration, defaultMask);
    }

    public static Context getContext(Scope scope) {
        // Resolves with no qualifier and no parameters, then casts the result to Context.
        return (Context) scope.resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null);
    }

    public static ParamHolder forIndex(int index) {
        return new ParamHolder(index);
    }

    public static ParamHolder of(Object... values) {
        return new ParamHolder(values);
    }

    /**
     * Runs the step and returns how long it took, in milliseconds.
     */
    public static double measureTimeMillis(Function0 step) {
        long start = System.nanoTime();
        step.invoke();
        // Divides the nanoseconds by 1e6 as a double, which keeps fractions: 2500000 ns gives 2.5
        // ms.
        return (System.nanoTime() - start) / 1000000.0;
    }

    public static double measureMillis(Function0 step) {
        return measureTimeMillis(step);
    }
}
