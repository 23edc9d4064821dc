package app.ui.insets;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerInsetsListener implements View.OnApplyWindowInsetsListener {
	/**
	 * The drawerLayout argument is unused. onApplyWindowInsets casts the view it receives instead.
	 */
	public DrawerInsetsListener(DrawerLayout drawerLayout) {
		super();
	}

	// Stores the insets on the layout and draws the status bar background only when there is a top inset.
	@Override
	public WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
		// The listener must be set only on a DrawerLayout, or this cast throws ClassCastException.
		final DrawerLayout drawerLayout = (DrawerLayout) view;
		final int systemWindowInsetTop = windowInsets.getSystemWindowInsetTop();
		drawerLayout.setChildInsets(windowInsets, systemWindowInsetTop > 0);
		boolean willNotDraw;
		if (systemWindowInsetTop <= 0 && drawerLayout.getBackground() == null) {
			willNotDraw = true;
		}
		else {
			willNotDraw = false;
		}
		drawerLayout.setWillNotDraw(willNotDraw);
		// A new layout pass is needed so the updated insets take effect.
		drawerLayout.requestLayout();
		// The returned insets are consumed, so children do not receive the system window insets
		// again.
		return windowInsets.consumeSystemWindowInsets();
	}
}
