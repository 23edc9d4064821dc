/*
 * Runnable that runs one of three tasks, picked by kind. Kind 0 reloads every section of the main
 * activity, or the login section's tab when there are no sections. Kind 1 loads the logout page
 * and then posts a kind 0 task, so the sections reload after logout. Any other kind treats the
 * owner as a camera permission helper and opens the camera request activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.mivario.hudsonbay.MainActivity;
import com.mivario.hudsonbay.activities.EmptyCameraRequestActivity;
import com.mivario.mobile.framework.MainScreenPresenter;
import com.hudsonsbay.android.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.host.HostActivity;
import camera.CameraPermissionHelper;
import kotlin.jvm.internal.Intrinsics;
import sections.LoginSection;
import webtab.WebTab;
import app.webview.WebSection;

public final class TaskRunnable implements Runnable
{
  public final int kind;
  public final Object owner;

  public TaskRunnable(MainActivity hostActivity, int kind) {
    this.kind = kind;
    this.owner = hostActivity;
  }

  public TaskRunnable(CameraPermissionHelper cameraPermissionHelper)
  {
    this.kind = 2;
    this.owner = cameraPermissionHelper;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        HostActivity hostActivity = (MainActivity) this.owner;
        Intrinsics.checkNotNullParameter(hostActivity, "this$0");
        if (!((ArrayList) hostActivity.getSections()).isEmpty()) {
          // Each section is cast to WebTab, so a section of any other type fails the loop.
          for (WebTab reload : (ArrayList<WebTab>) (ArrayList) hostActivity.getSections()) {
            reload.reload();
          }
        } else {
          MainScreenPresenter presenter = hostActivity.presenter;
          // A null presenter throws NullPointerException here.
          Objects.requireNonNull(presenter);
          WebTab loginTab;
          try {
            LoginSection loginSection = presenter.loginSection;
            if (loginSection == null) {
              Intrinsics.throwUninitializedPropertyAccessException("loginSection");
              throw null;
            }
            // A login section that is not a WebSection turns the cast failure into
            // UnsupportedOperationException.
            loginTab = ((WebSection) loginSection).getWebTab();
          } catch (ClassCastException exception) {
            throw new UnsupportedOperationException("Login section is absent or custom, this method will not work");
          }
          loginTab.reload();
        }

        return;

      }
      case 1: {
        MainActivity mainActivity2 = (MainActivity) this.owner;
        Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
        // Opens the logout page in an off-screen WebView, then reloads the sections a second later.
        WebView webView = new WebView(mainActivity2);
        webView.setWebViewClient(new UrlLoggingWebViewClient());
        StringBuilder host;
        String string;
        if (Intrinsics.areEqual(Locale.getDefault().getLanguage(), "fr")) {
          string = mainActivity2.getString(R.string.host_french);
          Intrinsics.checkNotNullExpressionValue(string, "{\n        this.getString(R.string.host_french)\n    }");
          host = new StringBuilder().append("https://");
        }
        else {
          string = mainActivity2.getString(R.string.host);
          Intrinsics.checkNotNullExpressionValue(string, "{\n        this.getString(R.string.host)\n    }");
          host = new StringBuilder().append("https://");
        }
        webView.loadUrl(host.append(string).append("/account/login-logout").toString());
        // The reload waits a fixed 1000 ms on the main looper rather than for the logout page to
        // finish.
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(mainActivity2, 0), 1000L);
        return;
      }
    }
    // Reached for any kind other than 0 or 1; the owner must then be a CameraPermissionHelper.
    CameraPermissionHelper cameraPermissionHelper = (CameraPermissionHelper) this.owner;
    Intrinsics.checkNotNullParameter(cameraPermissionHelper, "this$0");
    Activity activity = cameraPermissionHelper.activity;
    // With no activity, nothing is started.
    if (activity != null) {
      activity.startActivity(new Intent(cameraPermissionHelper.activity, EmptyCameraRequestActivity.class));
    }
  }
}
