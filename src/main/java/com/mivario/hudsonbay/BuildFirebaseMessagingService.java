package com.mivario.hudsonbay;

import android.os.Bundle;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import collection.CompactMap;

import com.google.firebase.messaging.FirebaseMessagingService;

import logging.Logger;

import messaging.PushMessage;

import push.PushPayload;

import pushstate.PushManager;

import sdk.AnalyticsSdk;

import app.sync.PendingActionManager;

public final class BuildFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * When data is missing, it is rebuilt from extras. Only String values are kept, and keys
   * starting with google. or gcm., plus from, message_type and collapse_key, are dropped. After
   * this block data is never null.
   */
  @Override public void d(PushMessage message) {
    final Logger logger = AnalyticsSdk.logger;
    if (message.data == null) {
      Bundle extras = message.extras;
      CompactMap<String, String> data = new CompactMap<String, String>();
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
    // Null when there is no message key. It is logged either way.
    final String payload = message.data.get("message");
    AnalyticsSdk.logger.log("FCM push payload " + payload);
    // Before the SDK is initialized, the payload is only logged and then dropped.
    if (AnalyticsSdk.isInitialized(AnalyticsSdk.sdk)) {
      final PushPayload msg = PushPayload.parse(payload);
      if (msg != null) {
        AnalyticsSdk.sdk.pushProcessor.process(msg);
      }
    }
  }

  /**
   * Token and state are set before message 4 is sent, so the handler sees the new token. Before
   * initialization the token is dropped.
   */
  @Override public void e(String token) {
    Intrinsics.checkNotNullParameter(token, "p0");
    // register new token
    if (AnalyticsSdk.isInitialized(AnalyticsSdk.sdk)) {
      final PendingActionManager pendingActionManager = AnalyticsSdk.sdk.actionManager;
      final Message message = Message.obtain(pendingActionManager.handler, 4);
      final PushManager pushManager = pendingActionManager.settings;
      pushManager.token = token;
      pushManager.tokenState = 1;
      pendingActionManager.handler.sendMessage(message);
    }

  }
}
