/*
 * On each Firebase token callback, compares the token with PushManager's while holding that
 * object's lock. A new non-null token is stored and tokenState is set to 1. Message 4 is then
 * posted to the sync worker's handler outside the lock, so the worker does the registration.
 */
package push;

import android.os.Message;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import app.sync.PendingActionManager;

/**
 * Receives the Firebase token at start-up; a token other than the known one is kept and
 * registered by the sync worker (message 4).
 */
public class TokenListener implements OnSuccessListener<InstanceIdResult> {

    public final PushManager pushManager;
    public final PendingActionManager worker;

    public TokenListener(PushManager pushManager, PendingActionManager worker) {
        this.pushManager = pushManager;
        this.worker = worker;
    }

    @Override
    public void onSuccess(InstanceIdResult result) {
        String token = result.getToken();
        pushManager.logger.log("Firebase token received");
        synchronized (pushManager) {
            // A null or unchanged token returns early, so no second registration is queued for it.
            if (token == null || token.equals(pushManager.token)) {
                return;
            }
            pushManager.token = token;
            pushManager.tokenState = 1;
        }
        worker.handler.sendMessage(Message.obtain(worker.handler, 4));
    }
}
