package rb

import qualifier.Qualifier
import yb.ParamHolder

/**
 * The lookup a Kotlin component writes as get<T>(): the instance of T in the started
 * container's root scope, made with the given parameters.
 */
inline fun <reified T : Any> f_2.get(qualifier: Qualifier? = null, noinline parameters: (() -> ParamHolder)? = null): T =
    getKoin().a.g().a(T::class, qualifier, parameters) as T

fun parametersOf(vararg values: Any?): ParamHolder = ParamHolder(*values)
