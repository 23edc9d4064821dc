/*
 * Declares a two-argument function from P1 and P2 to R, typed as a Kotlin Function.
 */
package function.types;

import kotlin.Function;

public interface BinaryFunction<P1, P2, R> extends Function<R> {
    R apply(P1 first, P2 second);
}
