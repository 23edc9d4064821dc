/*
 * Extends BaseState with one Store per instance, created at construction and never reassigned.
 */
package app.state;

public final class SessionState extends BaseState {
  public final Store store = new Store();
}
