/*
 * Runs on its own thread. Holding PushManager's lock, it sets token to storedToken only when token
 * is still null. It then always posts message 4 to the worker's handler.
 */
package push;

import android.os.Message;

import app.sync.PendingActionManager;

/**
 * Makes sure the token stored by an earlier run is registered: when no newer token is known it
 * becomes the current one, and the sync worker registers it if the backend does not have it
 * (message 4).
 */
public class TokenRefresher extends Thread {

    public final PushManager pushManager;
    public final String storedToken;
    public final PendingActionManager worker;

    public TokenRefresher(PushManager pushManager, String storedToken, PendingActionManager worker) {
        super("TokenRefresher");
        this.pushManager = pushManager;
        this.storedToken = storedToken;
        this.worker = worker;
    }

    @Override
    public void run() {
        synchronized (pushManager) {
            // A token already set by TokenListener wins. For example, stored token old and current
            // token new leaves new.
            if (pushManager.token == null) {
                pushManager.token = storedToken;
            }
        }
        worker.handler.sendMessage(Message.obtain(worker.handler, 4));
    }
}
