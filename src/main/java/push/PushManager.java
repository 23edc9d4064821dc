/*
 * Holds the push token state that TokenListener and TokenRefresher change while holding this
 * object's lock. The constructor reads the FCM flag and, when preferences exist, the stored token
 * and the last registered one. register sends the current token and DeviceState's enabled flag to
 * /api/pushToken. On success it records the token as registered, resets tokenState and writes the
 * token to preferences under both keys.
 */
package push;

import android.content.Context;

import org.json.JSONException;

import java.net.URL;

import app.network.ApiClient;
import app.network.PushTokenRequest;
import dorbevex.core.DeviceState;
import logging.Logger;

/**
 * The device's push token and its registration with the backend.
 */
public class PushManager {

    public final Logger logger = new Logger(PushManager.class);

    public final Context context;
    public final ApiClient apiClient;

    /**
     * The current Firebase token; null until one is received.
     */
    public String token;

    /**
     * 1 when a new token waits for registration, 0 once it is registered.
     */
    public int tokenState;

    /**
     * The token last registered with the backend, and the registration it was sent with (token
     * and whether notifications were accepted); null when registration is needed.
     */
    public String registeredToken;
    public String registration;

    /**
     * Whether Firebase messaging was available when last checked.
     */
    public boolean fcmAvailable;

    public PushManager(Context context, ApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
        this.fcmAvailable = DeviceState.isFcmAvailable();
        // Without preferences, token and registeredToken stay null, so register returns false
        // until a token is set.
        if (DeviceState.INSTANCE.preferences != null) {
            this.token = DeviceState.getPushToken();
            this.registeredToken = DeviceState.INSTANCE.preferences.getString(DeviceState.REGISTERED_TOKEN_KEY, null);
        }
    }

    /**
     * Sends the current token with whether notifications are accepted; true when the backend
     * answered with success.
     */
    public synchronized boolean register() {
        // The token is read once into a local, so the request, registeredToken, registration and
        // preferences all name the same token.
        String currentToken = token;
        if (currentToken == null) {
            return false;
        }
        boolean accepted = DeviceState.isEnabled();
        boolean success;
        try {
            URL url;
            synchronized (apiClient.urlManager) {
                url = apiClient.urlManager.buildUrl("/api/pushToken");
            }
            success = ApiClient.isSuccess(apiClient.requestExecutor.execute(new PushTokenRequest(apiClient.credentials, currentToken, accepted, url, 0)));
        } catch (JSONException e) {
            logger.error("Cannot build push token request", e);
            success = false;
        }
        if (success) {
            registeredToken = currentToken;
            // Example: token abc with notifications enabled gives the registration abc:true.
            registration = currentToken + ":" + accepted;
            tokenState = 0;
            DeviceState.INSTANCE.storePreference(DeviceState.PUSH_TOKEN_KEY, currentToken);
            DeviceState.INSTANCE.storePreference(DeviceState.REGISTERED_TOKEN_KEY, currentToken);
            logger.log("Push token registered");
        } else {
            // On failure or a JSON error nothing is recorded, so tokenState stays as it was and a
            // later call sends the same token again.
            logger.log("Push token registration failed", 4);
        }
        return success;
    }
}
