/*
 * Web controller that hands start, loading and messaging to the ControllerCompat defaults. When a
 * host callback is attached, it reads a script from the config custom value
 * MODAL_ADD_BORDER_CSS_SCRIPT and queues it for injection at the start point in the host page's
 * browser. The injection only happens in setCallback, so the callback must be set after
 * ConfigController is initialized.
 */
package app.ui;

import com.mivario.mobile.framework.js.injections.ScriptInjection;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;

import java.util.List;

import callbacks.ControllerCallback;
import core.ConfigController;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.core.BrowserPage;
import com.google.gson.JsonElement;
import web.view.WebController;

public final class BorderCssInjector implements WebController
{
  @Override
  public void start() {
    WebController.ControllerCompat.start(this);
  }

  @Override
  public void loadUrl(String str) {
    WebController.ControllerCompat.loadUrl(this, str);
  }

  @Override
  public void sendMessage(String str) {
    WebController.ControllerCompat.sendMessage(this, str);
  }

  @Override
  public void setCallback(ControllerCallback host) {
    ControllerCallback engine = host;
    // The default callback handling runs before the script is read, so it still happens if the
    // config lookup below throws.
    WebController.ControllerCompat.setCallback(this, engine);
    ConfigController configController = ConfigController.instance;
    if (configController != null) {
      JsonElement borderCssValue = configController.getConfigurationCustomValue("MODAL_ADD_BORDER_CSS_SCRIPT");
      // A missing config entry throws here rather than queuing anything.
      Intrinsics.checkNotNull(borderCssValue);
      String script = borderCssValue.getAsString();
      Intrinsics.checkNotNullExpressionValue(script, "ConfigController.get()\n                                .getConfigurationCustomValue(\"MODAL_ADD_BORDER_CSS_SCRIPT\")!!.asString");
      // 12 is the default-argument mask: the last two parameters take their default values
      List list = CollectionsKt.listOf(new ScriptInjection(script, ScriptInjection.InjectionPoint.Start, null, null, 12));
      // The host must be a BrowserPage whose browser is already set. Otherwise the cast
      // or the branch below throws.
      InternalBrowser internalBrowser = ((BrowserPage) engine).browser;
      if (internalBrowser != null) {
        internalBrowser.injectionTome.addAll(list);
        return;
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("browser");
        throw null;
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("instance");
      throw null;
    }
  }
}
