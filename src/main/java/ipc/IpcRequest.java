/*
 * An abstract request with an immutable requestId; each subclass decides how a failure with an
 * IpcException is delivered.
 */
package ipc;

/**
 * A request to a bound service, answered or failed once.
 */
public abstract class IpcRequest {
    public final int requestId;

    public IpcRequest(int requestId) {
        this.requestId = requestId;
    }

    public abstract void fail(IpcException exception);
}
