/*
 * Each instance creates its own Koin, so two contexts never share a registry.
 */
package injector;

/**
 * The container being started; the start declaration loads its modules into koin.
 */
public class StartContext {
    public final Koin koin = new Koin();
}
