/*
 * Forwards each tab index from ScreenEvents to the MainScreenPresenter given at construction,
 * which keeps the only state.
 */
package app.host;

import com.mivario.mobile.framework.MainScreenPresenter;

import events.ScreenEvents;

/**
 * Hands tab bar selections to the presenter.
 */
public final class PresenterHolder implements ScreenEvents.Listener {
    public final MainScreenPresenter presenter;

    public PresenterHolder(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTabSelected(int index) {
        // The index is passed on unchanged; selectTab decides how out-of-range values are handled.
        this.presenter.selectTab(index);
    }
}
