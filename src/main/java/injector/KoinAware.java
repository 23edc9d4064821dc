/*
 * The default getKoin goes through GlobalContext.instance, which reads the container held in
 * context.GlobalContext, so any implementer can look up dependencies without holding a container
 * reference.
 */
package injector;

/**
 * A component that looks up its dependencies in the started container.
 */
public interface KoinAware {

    default Koin getKoin() {
        return KoinAware.GlobalContext.instance();
    }

    final class GlobalContext {
        /**
         * The started container; throws when none was started.
         */
        public static Koin instance() {
            if (context.GlobalContext.context == null) {
                throw new IllegalStateException("KoinApplication has not been started");
            }
            return context.GlobalContext.context.getKoin();
        }
    }
}
