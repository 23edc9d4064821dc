/*
 * Receives Firebase pushes and token refreshes and passes both on to AnalyticsSdk, but only once
 * the SDK is initialized. For a push, the "message" value is logged, parsed as a push.PushMessage
 * and handed to the notification handler. A new token is stored in the pending action manager's
 * settings and signalled to that manager's handler.
 */
package com.mivario.hudsonbay;

import android.os.Bundle;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;

import messaging.PushMessage;

import com.google.firebase.messaging.RemoteMessage;

import push.PushManager;

import sdk.AnalyticsSdk;

import app.sync.PendingActionManager;

public final class BuildFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * Hands the push to handleMessage, which reads its payload.
   */
  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    handleMessage(new PushMessage(remoteMessage));
  }

  @Override public void onNewToken(String token) {
    registerToken(token);
  }

  public void handleMessage(PushMessage message) {
    // When no data map came with the message, one is built from the extras. Only String values are
    // kept, and keys starting with "google." or "gcm." are dropped, as are "from", "message_type"
    // and "collapse_key".
    if (message.data == null) {
      Bundle extras = message.extras;
      ArrayMap<String, String> data = new ArrayMap<String, String>();
      for (String key : extras.keySet()) {
        Object raw = extras.get(key);
        if (raw instanceof String) {
          String value = (String) raw;
          if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
            data.put(key, value);
          }
        }
      }
      message.data = data;
    }
    final String payload = message.data.get("message");
    AnalyticsSdk.logger.log("FCM push payload " + payload);
    // Before the SDK is initialized the payload is only logged, then dropped.
    if (AnalyticsSdk.isInitialized(AnalyticsSdk.sdk)) {
      final push.PushMessage msg = push.PushMessage.parse(payload);
      if (msg != null) {
        AnalyticsSdk.sdk.notificationHandler.handle(msg);
      }
    }
  }

  public void registerToken(String token) {
    Intrinsics.checkNotNullParameter(token, "token");
    // register new token
    if (AnalyticsSdk.isInitialized(AnalyticsSdk.sdk)) {
      final PendingActionManager pendingActionManager = AnalyticsSdk.sdk.pendingActionManager;
      // The message is obtained first but sent only after the token and state are set, so the
      // handler sees the new values.
      final Message message = Message.obtain(pendingActionManager.handler, 4);
      final PushManager pushManager = pendingActionManager.settings;
      pushManager.token = token;
      pushManager.tokenState = 1;
      pendingActionManager.handler.sendMessage(message);
    }

  }
}
