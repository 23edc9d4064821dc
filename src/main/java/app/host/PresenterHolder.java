package app.host;

import com.mivario.mobile.framework.MainScreenPresenter;

import events.ScreenEvents;

/**
 * Overrides no listener method; it only keeps the presenter reference.
 */
public final class PresenterHolder implements ScreenEvents.Listener {
    public final MainScreenPresenter presenter;

    public PresenterHolder(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }
}
