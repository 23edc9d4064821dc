/*
 * Clears the manager's session id under the manager's lock, then starts a new session, so logs
 * built afterwards carry a null user id.
 */
package app.session;

public class SessionIdClearer implements Runnable {
    public final SessionManager sessionManager;

    @Override
    public void run() {
        SessionManager manager = this.sessionManager;
        synchronized(manager) {
            manager.sessionId = null;
        }

        this.sessionManager.startSession();
    }

    public SessionIdClearer(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
