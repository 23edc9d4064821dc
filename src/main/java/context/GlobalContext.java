/*
 * context is volatile, so a thread that reads it sees the latest value the Application set.
 */
package context;

/**
 * The process-wide holder of the started container's context; the Application locks on
 * INSTANCE while it sets context.
 */
public final class GlobalContext {
    public static final GlobalContext INSTANCE = new GlobalContext();
    public static volatile KoinContext context;

    private GlobalContext() {
    }
}
