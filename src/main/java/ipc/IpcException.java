/*
 * A checked exception that carries an int errorCode besides the message, so callers can branch on
 * the code.
 */
package ipc;

/**
 * Failure of a request to a bound service; errorCode says why (3: timed out).
 */
public final class IpcException extends Exception {
    public final int errorCode;

    public IpcException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
