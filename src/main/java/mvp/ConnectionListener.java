/*
 * The lifecycle hooks mirror the host screen's. Presenter linking takes two calls, onBind to
 * attach and notifyPresenter to signal, and the presenter's requests arrive through onAction.
 */
package mvp;

import android.view.View;

import loginflow.Presenter;

/**
 * A view of the MVP screens: it builds its view, follows the lifecycle and is bound to its
 * presenter, which it notifies when the connection is back.
 */
public interface ConnectionListener {
    View createView();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    boolean isLoading();

    void onAction(Action action);

    void onBind(Presenter presenter);

    void notifyPresenter(Presenter presenter);
}
