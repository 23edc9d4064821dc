/*
 * Page callback that shows its web tab's progress indicator each time a page starts loading; a
 * null URL fails the parameter check first, so nothing is shown.
 */
package app.ui;

import callbacks.PageCallback;

import kotlin.jvm.internal.Intrinsics;

import webtab.WebTab;

public final class ProgressBrowserListener extends PageCallback {
    public final WebTab progressView;

    public ProgressBrowserListener(WebTab webTab) {
        this.progressView = webTab;
    }

    @Override
    public void onPageStarted(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        WebTab webTab = this.progressView;
        webTab.showProgress();
        Intrinsics.checkNotNullParameter(str, "url");
    }
}
