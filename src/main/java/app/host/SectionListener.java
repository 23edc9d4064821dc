/*
 * Deactivates every section of the presenter's section list except the current tab when a page is
 * selected. The presenter supplies both the sections and currentTab, so the tab must already be
 * updated when this listener runs.
 */
package app.host;

import com.mivario.mobile.framework.MainScreenPresenter;

import java.util.Iterator;

import tabs.TabSection;

import paging.PageListener;


public final class SectionListener implements PageListener {
    public final MainScreenPresenter presenter;

    public SectionListener(MainScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int position) {
        // The section that stays active is chosen by presenter.currentTab.
        Iterator<? extends TabSection> it = this.presenter.sections.iterator();
        int idx = 0;
        while (it.hasNext()) {
            Object item = it.next();
            int nextIdx = idx + 1;
            // idx turns negative only when the int counter wraps past Integer.MAX_VALUE, and
            // throwIndexOverflow then raises an exception.
            if (idx < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            TabSection section = (TabSection) item;
            // Sections are compared by position in the iteration order.
            if (idx != this.presenter.currentTab) {
                section.getController().deactivate();
            }
            idx = nextIdx;
        }
    }

    @Override
    public void onPageUnselected(int position) {
    }
}
