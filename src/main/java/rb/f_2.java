package rb;

import context.GlobalContext;

/**
 * A component that looks up its dependencies in the started container.
 */
public interface f_2 {

    default rb.a_2 getKoin() {
        return a_2.a();
    }

    final class a_2 {
        /**
         * The started container; throws when none was started.
         */
        public static rb.a_2 a() {
            if (GlobalContext.context == null) {
                throw new IllegalStateException("KoinApplication has not been started");
            }
            return (rb.a_2) GlobalContext.context.getKoin();
        }
    }
}
