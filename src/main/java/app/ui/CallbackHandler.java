/*
 * Callback object whose behavior depends on its owner and kind. As an Adobe callback it stores the
 * received string as the activity's initial URL for kind 0, or as the page listener's base URL for
 * any other kind. As an Rx consumer it reacts to camera permission events: a grant runs the
 * configured barcode script on the third section, and a denial shows the settings dialog if it is
 * not already visible.
 */
package app.ui;

import android.app.AlertDialog;

import com.adobe.marketing.mobile.AdobeCallback;
import com.mivario.hudsonbay.MainActivity;

import java.util.ArrayList;

import app.injection.ResultInjection;
import elvaren.WebTabPageListener;
import core.ConfigController;
import app.cart.SettingsDialogHolder;
import kotlin.jvm.internal.Intrinsics;
import camera.CameraPermissionEvent;
import io.reactivex.functions.Consumer;
import webtab.WebTab;
import com.google.gson.JsonElement;

public final class CallbackHandler implements AdobeCallback, Consumer
{
  /**
   * call tests only for 0; the listener constructor sets 2, which takes the default branch.
   */
  public final int kind;
  public final Object owner;

  public CallbackHandler(MainActivity hostActivity, int kind) {
    this.kind = kind;
    this.owner = hostActivity;
  }

  public CallbackHandler(WebTabPageListener webTabPageListener)
  {
    this.kind = 2;
    this.owner = webTabPageListener;
  }

  @Override
  public void accept(Object received) {
    // Valid only for handlers built with the MainActivity constructor; a listener owner fails this
    // cast.
    MainActivity mainActivity = (MainActivity) this.owner;
    Intrinsics.checkNotNullParameter(mainActivity, "this$0");
    // Objects other than a CameraPermissionEvent are ignored.
    if (received instanceof CameraPermissionEvent) {
      Intrinsics.checkNotNullExpressionValue(received, "receiverObject");
      if (((CameraPermissionEvent) received).granted) {
        ConfigController configController = ConfigController.instance;
        if (configController != null) {
          JsonElement barcodeScriptValue = configController.getConfigurationCustomValue("BARCODE_SCRIPT");
          Intrinsics.checkNotNull(barcodeScriptValue);
          String barcodeScript = barcodeScriptValue.getAsString();
          // The third section must exist and be a WebTab, or this throws.
          WebTab webTab = (WebTab) ((ArrayList) mainActivity.getSections()).get(2);
          Intrinsics.checkNotNullExpressionValue(barcodeScript, "barcodeScript");
          // This result callback only checks that its arguments are non-null.
          OutputHandler barcodeRunner = OutputHandler.INSTANCE;
          webTab.handle(new ResultInjection(barcodeScript, barcodeRunner));
          return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("instance");
        throw null;
      }
      // Denied: the dialog is shown only if it exists and is hidden.
      SettingsDialogHolder settingsDialogHolder = (SettingsDialogHolder) mainActivity.barcodeManager.getValue();
      AlertDialog alertDialog = settingsDialogHolder.dialog;
      if (alertDialog != null) {
        Boolean isShowing = alertDialog.isShowing();
        Intrinsics.checkNotNull(isShowing);
        if (!isShowing) {
          AlertDialog alertDialog2 = settingsDialogHolder.dialog;
          if (alertDialog2 != null) {
            alertDialog2.show();
          }
        }
      }
    }
  }

  @Override
  public void call(Object value) {
    switch (this.kind) {
      case 0: {
        MainActivity mainActivity = (MainActivity) this.owner;
        // The value must be a String or null; anything else fails the cast.
        String str2 = (String) value;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.initialUrl = str2;
        return;
      }
      default: {
        WebTabPageListener webTabPageListener = (WebTabPageListener) this.owner;
        String str = (String) value;
        Intrinsics.checkNotNullParameter(webTabPageListener, "this$0");
        webTabPageListener.baseUrl = str;
        return;
      }
    }
  }
}
