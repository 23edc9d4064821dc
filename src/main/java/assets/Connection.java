package assets;


/**
 * The assets reader under the name the DI modules register it by.
 */
public interface Connection extends AssetsLoader {
}
