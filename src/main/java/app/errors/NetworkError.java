/*
 * Two network failure kinds: no connectivity, or any other failure.
 */
package app.errors;

public enum NetworkError {
  NO_NETWORK,
  OTHER
}
