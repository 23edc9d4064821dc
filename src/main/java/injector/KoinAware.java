package injector;

/**
 * A component that looks up its dependencies in the started container.
 */
public interface KoinAware {

    Koin getKoin();

    final class GlobalContext {
        public static Koin instance() {
            return rb.f_2.a_2.a();
        }
    }
}
