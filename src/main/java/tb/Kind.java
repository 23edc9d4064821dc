/*
 * Each BeanDefinition holds one of these in its kind field.
 */
package tb;

/**
 * How a definition makes its instance: Single once per container, Factory on every lookup.
 */
public enum Kind {
    Single,
    Factory
}
