package login;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import android.content.Intent;

import com.mivario.mobile.framework.MainScreenPresenter;

import app.webview2.PageController;
import location.LocationDelegate;
import sections.LoginSection;
import sections.ProgressViewProvider;
import web.view.SchemeCheck;
import webtab.WebTab;

import mvp.Action;
import mvp.ConnectionListener;
import navigation.NavigationTarget;
import loginflow.Presenter;

/**
 * Login placeholder whose views are empty spaces.
 * It's in charge of saving the login and password in preferences, one file per id.
 */

public final class LoginPlaceholder implements PlaceholderView, ConnectionListener, LoginSection {

	public final Context context;

	/**
	 * The mode value only chooses between branches that each store the context, so every mode
	 * builds the same object.
	 */
	public LoginPlaceholder(Context context, int mode) {
		if (mode != 1) {
			if (mode != 2) {
				this.context = context;
				return;
			}
			this.context = context;
			return;
		}
		this.context = context;
	}

	// - MVP methods --------------------------------------------------------

	/**
	 * @return an empty view
	 */
	@Override
	public View createView() {
		// A Space draws nothing, so the placeholder takes room in the layout with no content.
		return new Space(context);
	}

	/** {@inheritDoc} */
	@Override
	public View createViewIn(ViewGroup host) {
		// The host is not used; the Space is returned unattached, the same as createView.
		return new Space(context);
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
	}

	/** {@inheritDoc} */
	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void onAction(Action action) {
	}

	@Override
	public void onBind(Presenter onBinding) {
	}

	@Override
	public boolean isInteractive() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void onStart() {
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void bindState(NavigationTarget restore) {
	}

	// - Connection Listener Override ---------------------------------------------

	@Override
	public void notifyPresenter(Presenter onNotify) {
		((MainScreenPresenter.ConnectionCallback) onNotify).onConnected();
	}

	// - Login section (no login needed) -------------------------------------

	private View sectionView;

	/**
	 * Every presenter added is told at once that no login is needed.
	 */
	@Override
	public void addListener(Presenter presenter) {
		notifyPresenter(presenter);
	}

	@Override
	public void removeListener(Presenter presenter) {
	}

	@Override
	public void reset() {
	}

	@Override
	public View getView() {
		if (sectionView == null) {
			sectionView = createView();
		}
		return sectionView;
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void onDeselected() {
	}

	@Override
	public void load() {
	}

	@Override
	public void redraw() {
	}

	@Override
	public WebTab getWebTab() {
		return null;
	}

	@Override
	public PageController getController() {
		return null;
	}

	@Override
	public void setProgressViewProvider(ProgressViewProvider provider) {
	}

	@Override
	public void setLocationDelegate(LocationDelegate delegate) {
	}

	@Override
	public void setSchemeCheck(SchemeCheck schemeCheck) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void reload() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public boolean handleUrlOverride(String url) {
		return false;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	// - credentials utility ------------------------------------------------

	/**
	 * Retrieve the login saved for the given id
	 *
	 * @return the login, or an empty string if none is saved
	 */
	public String getLogin(String id) {
		// Each id has its own preferences file, so logins saved under different ids never mix.
		SharedPreferences sharedPref = getPrefs(id);
		String login = sharedPref.getString("login", "");
		return login;
	}

	/**
	 * Save the non-null credentials in the shared preferences of the given id
	 *
	 * @param login    the login
	 * @param password the password
	 */
	public void saveCredentials(String login, String password, String id) {
		SharedPreferences sharedPref = getPrefs(id);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Null values are skipped, so the stored value stays as it was; only non-null fields are
		// written.
		if (login != null) {
			editor.putString("login", login);
		}
		if (password != null) {
			editor.putString("password", password);
		}
		// commit writes synchronously and blocks the calling thread; its boolean result is
		// ignored.
		editor.commit();
	}

	public SharedPreferences getPrefs(String id) {
		// The file name is "login_info" followed by the id, e.g. id "42" gives "login_info42";
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences("login_info" + id, Context.MODE_PRIVATE);
	}
}
