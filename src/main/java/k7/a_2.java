package k7;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null and equality checks under the short names that about a hundred lines of the
 * config model and the web layer call; each one hands on to {@link Intrinsics}.
 */
public final class a_2 {

    public static boolean c(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void f(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void h(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void i(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void o(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
