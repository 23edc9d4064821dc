/*
 * Static helpers over a WebController. Each Compat method forwards its arguments to the plain
 * method of the same name here, and WebController.ControllerCompat calls the Compat methods.
 */
package web.view;

import callbacks.ControllerCallback;

public final class ControllerDispatch {
   public static final void start(WebController controller) {
   }

   public static final void setCallback(WebController controller, ControllerCallback callback) {
   }

   public static final void loadUrl(WebController controller, String url) {
   }

   public static final void sendMessage(WebController controller, String message) {
   }

   /**
    * This method is one link in the chain from ControllerCompat.setCallback through
    * setCallbackCompat to setCallback. The other three calls follow the same pattern.
    */
   public static void setCallbackCompat(WebController controller, ControllerCallback callback) {
      setCallback(controller, callback);
   }

   public static void loadUrlCompat(WebController controller, String url) {
      loadUrl(controller, url);
   }

   public static void sendMessageCompat(WebController controller, String message) {
      sendMessage(controller, message);
   }

   public static void startCompat(WebController controller) {
      start(controller);
   }
}
