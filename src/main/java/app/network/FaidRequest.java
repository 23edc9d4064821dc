/*
 * Builds a method-2 request whose JSON body holds only the app key under "FAID"; if that put
 * fails, the body stays empty.
 */
package app.network;

import app.core.HttpBody;

import dorbevex.core.DeviceState;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.AnalyticsSdk;

public class FaidRequest extends BaseRequest {

    public FaidRequest(AnalyticsSdk.Environment env, URL url) {
        super(env, 2, url, new HttpBody(buildBody()));
    }

    private static JSONObject buildBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("FAID", DeviceState.getAppKey());
        } catch (JSONException e) {
            // ignore
        }
        return body;
    }
}
