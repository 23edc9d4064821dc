/*
 * Builds a method-2 request that uploads user attributes. buildBody wraps the array from
 * attributeToJson with the given sor string, SDK version, app key, package name, platform and
 * device id, and logs the whole body. Each attribute becomes an object holding its customer id and
 * id type, key, a value converted by attribute type, an optional action type and a date.
 */
package app.network;

import app.core.HttpBody;

import attributes.AttributeFlag;
import attributes.AttributeType;
import attributes.UserAttribute;

import dorbevex.core.DeviceState;

import util.DateFormats;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Date;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.AnalyticsSdk;

public class UserAttributesRequest extends BaseRequest {
    public static final Logger LOGGER = new Logger(UserAttributesRequest.class);

    public UserAttributesRequest(AnalyticsSdk.Environment env, List<UserAttribute> attributes, URL url, String str) throws JSONException {
        super(2, url, new RequestHeaders(env), new HttpBody(buildBody(attributes, str)));
    }

    private static JSONObject buildBody(List<UserAttribute> attributes, String str) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        for (UserAttribute attribute : attributes) {
            try {
                // An attribute whose conversion throws JSONException is skipped and the rest are
                // kept; a NumberFormatException from attributeToJson is not caught here and leaves
                // the constructor.
                jSONArray.put(attributeToJson(attribute));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jSONObject.put("sor", str);
            jSONObject.put("sdk_version", "7.0.1");
            jSONObject.put("api_key", DeviceState.getAppKey());
            jSONObject.put("package_name", DeviceState.getPackageName());
            jSONObject.put("sdk", "Android");
            jSONObject.put("device_id", DeviceState.getDeviceId());
            jSONObject.put("customer_attribute_values", jSONArray);
            LOGGER.log("User attributes to upload " + jSONObject.toString());
        } catch (JSONException e) {
            LOGGER.error("Cannot of JSON Object for attributes request", e);
        }
        return jSONObject;
    }

    public static JSONObject attributeToJson(UserAttribute userAttribute) throws JSONException {
        Object bigDecimal;
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("customer_id", userAttribute.customerId);
        jSONObject.put("customer_id_type", userAttribute.customerIdType);
        jSONObject.put("attribute_key", userAttribute.key);
        // A null value is stored as JSONObject.NULL, so attribute_value is sent as an explicit
        // JSON null instead of being dropped.
        if (userAttribute.value == null) {
            bigDecimal = JSONObject.NULL;
        } else if (userAttribute.type == null) {
            bigDecimal = userAttribute.value;
        } else if (userAttribute.type == AttributeType.DOUBLE) {
            // Typed values are parsed from their toString text: LONG with "42" gives 42L, INTEGER
            // with "3.0" throws NumberFormatException, and BOOLEAN turns any text other than true,
            // in any letter case, into false. A null type keeps the value as given.
            bigDecimal = Double.valueOf(userAttribute.value.toString());
        } else if (userAttribute.type == AttributeType.LONG) {
            bigDecimal = Long.valueOf(userAttribute.value.toString());
        } else if (userAttribute.type == AttributeType.INTEGER) {
            bigDecimal = Integer.valueOf(userAttribute.value.toString());
        } else if (userAttribute.type == AttributeType.BOOLEAN) {
            bigDecimal = Boolean.valueOf(userAttribute.value.toString());
        } else if (userAttribute.type == AttributeType.FLOAT) {
            bigDecimal = Float.valueOf(userAttribute.value.toString());
        } else if (userAttribute.type == AttributeType.BIG_DECIMAL) {
            bigDecimal = new BigDecimal(userAttribute.value.toString());
        } else {
            bigDecimal = userAttribute.value;
        }
        jSONObject.put("attribute_value", bigDecimal);
        // bigDecimal is reused here only as a marker: action_type is added only when flag is
        // non-null and not NONE.
        if (userAttribute.flag != null && userAttribute.flag != AttributeFlag.NONE) {
            bigDecimal = true;
        } else {
            bigDecimal = null;
        }
        if (bigDecimal != null) {
            jSONObject.put("action_type", userAttribute.getActionType());
        }
        // An addedTime of 0 passes null to DateFormats.format; any other value is read as epoch
        // milliseconds.
        jSONObject.put("attribute_date", DateFormats.format(userAttribute.addedTime == 0 ? null : new Date(userAttribute.addedTime)));
        return jSONObject;
    }
}
