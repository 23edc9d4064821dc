/*
 * Stores a new session id under the manager's lock, then starts a new session whose logs carry
 * that id as their user id.
 */
package app.session;

public class SessionIdUpdater implements Runnable {
    public final SessionManager sessionManager;
    public final String sessionId;

    @Override
    public void run() {
        SessionManager manager = this.sessionManager;
        String newSessionId = this.sessionId;
        synchronized(manager) {
            manager.sessionId = newSessionId;
        }

        // Runs after the lock is released, so only the id change is guarded.
        this.sessionManager.startSession();
    }

    public SessionIdUpdater(SessionManager sessionManager, String sessionId) {
        this.sessionManager = sessionManager;
        this.sessionId = sessionId;
    }
}
