/*
 * Builds a method-2 request with default JSON headers whose body nests the push token and device
 * id under "user_test_device".
 */
package app.network;

import app.core.HttpBody;

import dorbevex.core.DeviceState;

import java.net.URL;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.AnalyticsSdk;

public class DeviceRegistrationRequest extends BaseRequest {
    public static final Logger LOGGER = new Logger(DeviceRegistrationRequest.class);

    public DeviceRegistrationRequest(AnalyticsSdk.Environment env, String deviceToken, URL url) {
        super(2, url, new RequestHeaders(env), new HttpBody(buildBody(deviceToken)));
    }

    private static JSONObject buildBody(String deviceToken) {
        JSONObject requestBody = new JSONObject();
        try {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("token", deviceToken);
            deviceObject.put("dvId", DeviceState.getDeviceId());
            // A JSON error is logged and the body built so far is still returned. org.json's put
            // with a null value removes the key, so a null token leaves "token" out.
            requestBody.put("user_test_device", deviceObject);
        } catch (Exception e) {
            LOGGER.error("Problem in creating JSON content for registering device", e);
        }
        return requestBody;
    }
}
