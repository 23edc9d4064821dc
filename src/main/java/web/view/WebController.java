/*
 * Declares a controller that starts, takes a callback, loads URLs and sends string messages. The
 * nested ControllerCompat offers deprecated static versions of these four calls, each taking the
 * controller as an argument and routing to the matching Compat method in ControllerDispatch.
 */
package web.view;

import callbacks.ControllerCallback;

public interface WebController {
   void start();

   void setCallback(ControllerCallback callback);

   void loadUrl(String url);

   void sendMessage(String message);

   public static final class ControllerCompat {
      @Deprecated
      public static void start(WebController controller) {
         ControllerDispatch.startCompat(controller);
      }

      @Deprecated
      public static void setCallback(WebController controller, ControllerCallback callback) {
         ControllerDispatch.setCallbackCompat(controller, callback);
      }

      @Deprecated
      public static void loadUrl(WebController controller, String url) {
         ControllerDispatch.loadUrlCompat(controller, url);
      }

      @Deprecated
      public static void sendMessage(WebController controller, String message) {
         ControllerDispatch.sendMessageCompat(controller, message);
      }
   }
}
