package tasks;

/**
 * Selects the continue-with-task kind of a task continuation runnable.
 */
public final class ContinueWithTag {
}
