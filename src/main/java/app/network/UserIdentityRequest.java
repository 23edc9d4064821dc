/*
 * Builds a method-2 request for a GdprRequest, choosing the target URL by request type. Its JSON
 * body holds device identity, the request's name as userId and its title as requestDate. Both the
 * URL and the body come from static builders that run before the superclass constructor.
 */
package app.network;

import android.net.Uri;

import app.core.HttpBody;

import dorbevex.core.DeviceState;
import dorbevex.core.GdprRequest;

import java.net.MalformedURLException;
import java.net.URL;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.AnalyticsSdk;

import util.EnumCodes;

public class UserIdentityRequest extends BaseRequest {

    public static final Logger LOGGER = new Logger(UserIdentityRequest.class);

    public UserIdentityRequest(AnalyticsSdk.Environment env, GdprRequest request, URL userTestDevicesUrl, URL subscribeUrl) {
        super(2, buildUrl(request, userTestDevicesUrl, subscribeUrl), new RequestHeaders(env), new HttpBody(buildBody(request)));
    }

    /**
     * A type matching 1 targets the test-devices URL, and 2 the subscribe URL. Any other type
     * leaves the URL null. request.description is sent as the token, encoded for the query.
     */
    private static URL buildUrl(GdprRequest request, URL userTestDevicesUrl, URL subscribeUrl) {
        URL url = null;

        try {
            // build URL
            if (EnumCodes.matches(request.type, 1)) {
                // Concatenation uses the URL's toString form, and Uri.encode escapes the
                // description so characters such as & or spaces stay inside the token value.
                String uri = userTestDevicesUrl + "?token=" + Uri.encode(request.description);
                url = new URL(uri);
            } else if (EnumCodes.matches(request.type, 2)) {
                String uri = subscribeUrl + "?token=" + Uri.encode(request.description);
                url = new URL(uri);
            }
        } catch (MalformedURLException e) {
            // A malformed URL only prints a stack trace, and the request is then built with a null
            // URL.
            e.printStackTrace();
        }
        return url;
    }

    private static JSONObject buildBody(GdprRequest request) {
        // requestDate is filled from request.title as given, without formatting here; a JSON error
        // is logged and the partial body is returned.
        JSONObject body = new JSONObject();
        try {
            //FAID
            body.put("FAID", DeviceState.getAppKey());
            //Device ID
            body.put("deviceId", DeviceState.getDeviceId());
            //Platform
            body.put("sdkPlatform", "Android");
            //User ID
            body.put("userId", request.name);
            //Lib Version
            body.put("sdkVersion", "7.0.1");
            //Request Date
            body.put("requestDate", request.title);
            //PackageName
            body.put("packageName", DeviceState.getPackageName());
        } catch (JSONException e) {
            LOGGER.error("Problem with creating the body request.", e);
        }
        return body;
    }
}
