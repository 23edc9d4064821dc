/*
 * Abstract base for a bound-service connection. Subclasses implement fail, releaseIfIdle and
 * runStep, update state and messenger themselves, and track outstanding requests in
 * pendingRequests, keyed by IpcRequest.requestId. Each step is wrapped in an IpcConnectionTask so
 * it can be queued on the client's executor.
 */
package ipc;

import android.util.SparseArray;

import app.core.HandleWrapper;

import java.util.concurrent.Executor;

/**
 * Connection to a bound service: its state (2 once connected), the messenger to it, the requests
 * waiting for an answer by id, and the client whose executor runs its steps.
 */
public abstract class IpcConnection {
    public int state;
    public HandleWrapper messenger;
    public final SparseArray<IpcRequest> pendingRequests = new SparseArray<>();
    public final Client client;

    public IpcConnection(Client client) {
        this.client = client;
    }

    /** Fails the connection and every request still waiting. */
    public abstract void fail(int errorCode, String message);

    /** Unbinds once no request is waiting. */
    public abstract void releaseIfIdle();

    /** Runs one step of the connection; step 1 sends the requests waiting to be sent. */
    public abstract void runStep(int step);

    /**
     * The client that owns the connection.
     */
    public static final class Client {
        public final Executor executor;

        public Client(Executor executor) {
            this.executor = executor;
        }
    }
}
