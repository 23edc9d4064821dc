/*
 * View contract on top of NetworkListener: binds a navigation target, reports whether it is
 * interactive, and builds its view inside a container.
 */
package login;

import android.view.View;
import android.view.ViewGroup;

import mvp.NetworkListener;

import navigation.NavigationTarget;

public interface PlaceholderView extends NetworkListener {

	void bindState(NavigationTarget state);

	boolean isInteractive();

	View createViewIn(ViewGroup container);
}
