/*
 * Receives a custom View with its WebChromeClient callback, and a later signal to hide it.
 */
package web.view;

import android.view.View;
import android.webkit.WebChromeClient;

public interface CustomViewListener {
   void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

   void onHideCustomView();
}
