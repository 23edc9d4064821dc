package app.ui;

import browser.BrowserListener;

import kotlin.jvm.internal.Intrinsics;

import sections.WebTab;

public final class ProgressBrowserListener extends BrowserListener {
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
