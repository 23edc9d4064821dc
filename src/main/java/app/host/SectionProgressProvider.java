/*
 * Provides the section progress view by asking the presenter's view for it on each call.
 */
package app.host;

import android.view.View;

import com.mivario.mobile.framework.MainScreenPresenter;

import sections.ProgressViewProvider;

public final class SectionProgressProvider implements ProgressViewProvider {
    public final MainScreenPresenter presenter;

    public SectionProgressProvider(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getSectionProgress() {
        // presenter.view is read on every call, so a view replaced on the presenter is picked up.
        return this.presenter.view.getSectionProgress();
    }
}
