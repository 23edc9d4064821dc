/*
 * Adds the page's view to the activity's decor view at match-parent size, so it covers the normal
 * layout, and keeps it in a field so the hide callback removes that same child.
 */
package app.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import web.view.CustomViewListener;

/**
 * Shows a page's full-screen view, such as a video, over the whole window until the page leaves
 * full screen.
 */
public final class FullScreenView implements CustomViewListener {
    public final Activity activity;
    /**
     * Null except between a show and the hide that follows it.
     */
    public View view;

    public FullScreenView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        this.view = view;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(view);
        // Cleared after removal, so this listener stops referencing the view once the page leaves
        // full screen.
        view = null;
    }
}
