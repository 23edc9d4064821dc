package ja;

import kotlin.reflect.KClass;

/**
 * The Kotlin class of a Java class, under the name that the DI modules call from about forty
 * lines; hands on to {@link kotlin.jvm.internal.Reflection#getOrCreateKotlinClass}.
 */
public final class Reflection {

    public static KClass kotlinClass(Class javaClass) {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(javaClass);
    }
}
