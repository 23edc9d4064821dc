/*
 * Abstract base with no state or behaviour of its own; subclasses supply everything.
 */
package image;

/**
 * Base of the config's image kinds (local file, remote URL, resource); the int argument is ignored.
 */
public abstract class ConfigImage {
   public ConfigImage(int unused) {
   }
}
