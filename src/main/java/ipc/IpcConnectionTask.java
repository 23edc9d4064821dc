/*
 * A Runnable wrapper that lets a connection step be queued on an Executor; run calls runStep with
 * the stored step number.
 */
package ipc;

/**
 * Runs one step of a connection on the client's executor.
 */
public final class IpcConnectionTask implements Runnable {
    public final IpcConnection connection;
    public final int step;

    public IpcConnectionTask(IpcConnection connection, int step) {
        this.connection = connection;
        this.step = step;
    }

    @Override
    public void run() {
        connection.runStep(step);
    }
}
