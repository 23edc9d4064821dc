/*
 * Unchecked, so callers need not declare it; the message is the only detail it carries.
 */
package app.errors;

/**
 * Thrown when a config field holds a JSON value of another type than the one expected.
 */
public final class TypeMismatchException extends RuntimeException {
   public TypeMismatchException(String message) {
      super(message);
   }
}
