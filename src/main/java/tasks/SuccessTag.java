package tasks;

/**
 * Selects the on-success kind of a task continuation runnable.
 */
public final class SuccessTag {
}
