package workers;

/**
 * Work run off the main thread.
 */
public interface BackgroundWorker {
    void perform();
}
