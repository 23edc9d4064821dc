/*
 * Builds a method-2 request that registers a push token. Its JSON body holds the device identity,
 * the token, one flag copied into the badge, sound and alert acceptance keys, the platform, and an
 * optional push type name.
 */
package app.network;

import app.core.HttpBody;

import dorbevex.core.DeviceState;

import java.net.URL;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.AnalyticsSdk;

import util.EnumCodes;

public class PushTokenRequest extends BaseRequest {

    public static final Logger LOGGER = new Logger(PushTokenRequest.class);

    public PushTokenRequest(AnalyticsSdk.Environment env, String token, boolean activate, URL webServiceUrl, int pushType) throws JSONException {
        super(env, 2, webServiceUrl, new HttpBody(buildBody(token, activate, pushType)));
    }

    private static JSONObject buildBody(String token, boolean activate, int pushType) {
        JSONObject body = new JSONObject();
        try {
            //FAID
            body.put("FAID", DeviceState.getAppKey());
            //Device ID
            body.put("deviceId", DeviceState.getDeviceId());
            //PackageName
            body.put("bundleId", DeviceState.getPackageName());
            //Push Token
            body.put("deviceToken", token);
            //Push Activation
            body.put("acceptBadge", activate);
            body.put("acceptSound", activate);
            body.put("acceptAlert", activate);
            //Push Platform
            body.put("sdkPlatform", "Android");
            //Push Type
            if (pushType != 0) {
                body.put("pushType", EnumCodes.pushTypeName(pushType));
            }
        } catch (JSONException e) {
            // On a JSON error the keys put so far are kept and the partial body is returned.
            LOGGER.logAtLevel(" cannot format configuration JSon", 4);
        }
        return body;
    }
}
