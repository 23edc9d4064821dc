/*
 * Built from a RemoteMessage by converting it to an Intent and copying that intent's extras. A
 * missing extras bundle is replaced by an empty one, so extras is never null.
 */
package messaging;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * A received push as the messaging service reads it: the extras it arrived with, and its data,
 * which is null until the service builds it from those extras.
 */
public class PushMessage {

    public final Bundle extras;
    public Map<String, String> data;

    public PushMessage(RemoteMessage message) {
        Bundle bundle = message.toIntent().getExtras();
        this.extras = bundle != null ? bundle : new Bundle();
    }
}
