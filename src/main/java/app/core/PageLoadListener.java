/*
 * Page callback with two behaviours chosen by the constructor. For a MainScreenPresenter (kind 0),
 * the first finished page hides progress, removes this listener from the home tab and loads the
 * other sections unless the deep link is internal. For a PresenterCallback (kind 1), a network
 * error with ordinal 0 calls reportNoConnection on the owner's network monitor. Each kind does
 * nothing in the other callback.
 */
package app.core;

import app.errors.NetworkError;
import callbacks.PageCallback;
import com.mivario.mobile.framework.MainScreenPresenter;
import logging.LogRouter;
import sections.BaseSection;
import tabs.TabSection;

public final class PageLoadListener extends PageCallback {
    public final int kind;
    public final Object target;

    public PageLoadListener(PresenterCallback host) {
        super();
        kind = 1;
        target = host;
    }

    @Override
    public void onPageFinished(String url) {
        switch (kind) {
            case 0: {
                int index = 0;
                // Progress is hidden before anything else, even if the sections loop below throws.
                LogRouter.info("First page have reached readiness");
                ((MainScreenPresenter) this.target).view.hideProgress();
                MainScreenPresenter presenter = (MainScreenPresenter) this.target;
                // Removing the listener makes this a one-shot: later page finishes on the home tab
                // no longer reach this code.
                presenter.sections.get(presenter.view.getHomeSectionIndex()).getWebTab().removeListener(this);
                String deepLinkUrl = ((MainScreenPresenter) this.target).view.getDeepLinkUrl();
                // When the deep link is internal, the other sections are not loaded here at all.
                if (!((MainScreenPresenter) this.target).isInternalUrl(deepLinkUrl)) {
                    // Start loading every section except the home one
                    for (Object item : ((MainScreenPresenter) this.target).sections) {
                        BaseSection section = (TabSection) item;
                        // index follows position in sections, so only the home section that fired
                        // this callback is skipped. For example, with home index 1 and three
                        // sections, sections 0 and 2 are loaded.
                        if (index != ((MainScreenPresenter) this.target).view.getHomeSectionIndex()) {
                            section.load();
                        }
                        index++;
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onNetworkError(NetworkError error) {
        switch (kind) {
            case 1:
                // Only the first NetworkError constant triggers a report; every other error is
                // ignored.
                if (error.ordinal() == 0) {
                    ((PresenterCallback) target).owner.networkMonitor.reportNoConnection();
                }
                return;
            default:
                return;
        }
    }

    public PageLoadListener(MainScreenPresenter presenter) {
        super();
        kind = 0;
        target = presenter;
    }
}
