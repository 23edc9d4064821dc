/*
 * It has a single abstract method, so a lambda or method reference can stand in for it.
 */
package callbacks;

/**
 * Receives int values.
 */
public interface IntSink {
    void accept(int value);
}
