/*
 * Kotlin helpers for lookups: get resolves T through the root scope of the container that getKoin
 * returns, and parametersOf packs values into a ParamHolder for those lookups.
 */
package injector

import qualifier.Qualifier
import yb.ParamHolder

/**
 * The lookup a Kotlin component writes as get<T>(): the instance of T in the started
 * container's root scope, made with the given parameters.
 */
inline fun <reified T : Any> KoinAware.get(qualifier: Qualifier? = null, noinline parameters: (() -> ParamHolder)? = null): T =
    getKoin().registry.rootScope().get(T::class, qualifier, parameters) as T

fun parametersOf(vararg values: Any?): ParamHolder = ParamHolder(*values)
