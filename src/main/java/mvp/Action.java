package mvp;

/**
 * Something a presenter asks its view to do.
 */
public interface Action {
}
