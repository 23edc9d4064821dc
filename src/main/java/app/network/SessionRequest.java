/*
 * Builds the request that reports a session: the constructor passes method code 2, the endpoint
 * and a JSON body to BaseRequest. buildBody puts the app key at the top level under FAID and nests
 * device and session details under sessionData, taking some values from the Session and others
 * from DeviceState. A JSONException while building is only logged, and whatever was filled in
 * before it is still sent.
 */
package app.network;

import android.os.Build;

import api.Sdk;
import app.core.HttpBody;
import dorbevex.core.DeviceState;
import logging.Logger;
import app.session.Session;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionRequest extends BaseRequest {

    public static final Logger log = new Logger(SessionRequest.class);

    public SessionRequest(Sdk.Environment env, Session session, URL endpoint)
        {

        // buildBody is static because it runs inside the super call, before the instance exists.
        super(env, 2, endpoint, new HttpBody(buildBody(session))
        );
    }

    private static JSONObject buildBody(Session session) {
        JSONObject body = new JSONObject();

        try {

            JSONObject appConfig = new JSONObject();
            body.put("FAID", DeviceState.getAppKey());
            appConfig.put("bundleId", DeviceState.getPackageName());
            appConfig.put("deviceId", DeviceState.getDeviceId());

            String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
            // A 70-character manufacturer-and-model string is cut to its first 64 characters;
            // shorter names pass unchanged.
            appConfig.put("deviceType", deviceName.length() > 64 ? deviceName.substring(0, 64) : deviceName);

            appConfig.put("bundleVersion", session.appVersion);
            appConfig.put("sessionTimeout", session.sessionTimeOut);
            appConfig.put("deviceModel", DeviceState.deviceModel);
            appConfig.put("buildNumber", session.buildNumber);
            appConfig.put("OS", session.osVersion);
            appConfig.put("lang", session.languageCode);
            appConfig.put("interfaceIdiom", DeviceState.getIdiom());
            // The session's country code wins; DeviceState supplies one only when it is null.
            appConfig.put("countryCode", session.countryCode != null ? session.countryCode : DeviceState.getCountryCode());
            appConfig.put("timezone", session.timeZoneOffset);
            appConfig.put("timezoneName", session.timeZoneName);
            appConfig.put("sdkVersion", session.sdkVersion);
            appConfig.put("sdkPlatform", "Android");
            appConfig.put("MCC", session.mobileCountryCode);
            appConfig.put("MNC", session.mobileNetworkCode);
            appConfig.put("jailbroken", DeviceState.isRooted());
            body.put("sessionData", appConfig);

        } catch (JSONException ex) {
            log.log(" cannot format configuration to json", 4);
        }

        return body;
    }
}
