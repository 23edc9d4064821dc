/*
 * Declares a one-argument function from P1 to R, typed as a Kotlin Function.
 */
package function.types;

import kotlin.Function;

public interface UnaryFunction<P1, R> extends Function<R> {
    R apply(P1 argument);
}
