/*
 * Holds the presenter and a kind number that selects which of its roles this callback serves; the
 * constructor checks neither value.
 */
package app.core;

import com.mivario.mobile.framework.MainScreenPresenter;

/**
 * Presenter callback shared by all content sections. Kind 0 serves page events (PageLoadListener),
 * 1 file downloads and 2 file uploads.
 */
public final class PresenterCallback {
    public final MainScreenPresenter owner;
    public final int kind;

    public PresenterCallback(MainScreenPresenter owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
