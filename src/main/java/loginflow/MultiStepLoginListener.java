/*
 * Finishes every presenter of a MultiStepLoginHolder on any login outcome: logged in, successful,
 * failed or required; a re-login request is ignored.
 */
package loginflow;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class MultiStepLoginListener extends LoginEventListener {

    public final MultiStepLoginHolder owner;

    public MultiStepLoginListener(MultiStepLoginHolder multiStepLoginHolder) {
        this.owner = multiStepLoginHolder;
    }

    @Override
    public void onReLoginRequired() {
    }

    @Override
    public void onLoggedIn() {
        // A copy is walked, as finish() removes the presenter from owner.listeners.
        Iterator it = new ArrayList<>(this.owner.listeners).iterator();
        while (it.hasNext()) {
            ((Presenter) it.next()).finish();
        }
    }

    @Override
    public void onLoginFailed() {
        // A failure also finishes the presenters, so the hidden flow ends the same way whether the
        // login worked or not.
        Iterator it = new ArrayList<>(this.owner.listeners).iterator();
        while (it.hasNext()) {
            ((Presenter) it.next()).finish();
        }
    }

    @Override
    public void onLoginRequired() {
        // A login request ends the hidden flow too; nothing in this listener ever shows a
        // presenter.
        Iterator it = new ArrayList<>(this.owner.listeners).iterator();
        while (it.hasNext()) {
            ((Presenter) it.next()).finish();
        }
    }

    @Override
    public void onLoginSuccessful() {
        Iterator it = new ArrayList<>(this.owner.listeners).iterator();
        while (it.hasNext()) {
            ((Presenter) it.next()).finish();
        }
    }
}
