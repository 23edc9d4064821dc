package login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import android.content.Intent;

import com.mivario.mobile.framework.MainScreenPresenter;

import app.webview.PageController;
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
 * It's in charge of saving the login and password in preferences, one file per id; the password
 * is kept encrypted with a key of the Android keystore.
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
		// A password that can't be encrypted, as below Android 6, is not written.
		String encrypted = password != null ? encryptPassword(password) : null;
		if (encrypted != null) {
			editor.putString("password", encrypted);
		}
		// commit writes synchronously and blocks the calling thread; its boolean result is
		// ignored.
		editor.commit();
	}

	/**
	 * Retrieve the password saved for the given id
	 *
	 * @return the password, or an empty string if none is saved or it can't be decrypted
	 */
	public String getPassword(String id) {
		String saved = getPrefs(id).getString("password", "");
		if (saved.length() == 0 || Build.VERSION.SDK_INT < 23) {
			return "";
		}
		try {
			// The first 12 bytes are the GCM nonce, the rest the encrypted password and its tag.
			byte[] data = Base64.decode(saved, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, data, 0, 12));
			return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * @return the nonce and the encrypted password in Base64, or null when it can't be encrypted
	 */
	private static String encryptPassword(String password) {
		if (Build.VERSION.SDK_INT < 23) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
			byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
			byte[] data = new byte[12 + encrypted.length];
			System.arraycopy(cipher.getIV(), 0, data, 0, 12);
			System.arraycopy(encrypted, 0, data, 12, encrypted.length);
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (GeneralSecurityException | IOException e) {
			return null;
		}
	}

	/**
	 * The AES key under the alias "login_info" in the Android keystore, made on first use; it
	 * never leaves the keystore.
	 */
	private static SecretKey passwordKey() throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		keyStore.load(null);
		if (keyStore.containsAlias("login_info")) {
			return (SecretKey) keyStore.getKey("login_info", null);
		}
		KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		generator.init(new KeyGenParameterSpec.Builder("login_info", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.build());
		return generator.generateKey();
	}

	public SharedPreferences getPrefs(String id) {
		// The file name is "login_info" followed by the id, e.g. id "42" gives "login_info42";
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences("login_info" + id, Context.MODE_PRIVATE);
	}
}
