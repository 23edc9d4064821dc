/*
 * Builds a bodiless method-1 heap dump request whose URL query holds the app key, platform,
 * package name and device id. A date is added only when one is given and it formats to non-null
 * text; a malformed URL is logged and null is passed to BaseRequest.
 */
package app.network;

import dorbevex.core.DeviceState;

import util.DateFormats;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import logging.Logger;

import sdk.AnalyticsSdk;

public class HeapDumpRequest extends BaseRequest {
    public static final Logger LOGGER = new Logger(HeapDumpRequest.class);

    public HeapDumpRequest(AnalyticsSdk.Environment env, URL baseUrl, Date date) throws MalformedURLException {
        super(env, 1, buildUrl(baseUrl, date), null);
    }

    private static URL buildUrl(URL baseUrl, Date date) {
        URL url = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(String.valueOf(baseUrl));
            builder.append("?FAID=");
            builder.append(DeviceState.getAppKey());
            builder.append("&sdkPlatform=");
            builder.append("Android");
            builder.append("&bundleId=");
            builder.append(DeviceState.getPackageName());
            builder.append("&deviceId=");
            builder.append(DeviceState.getDeviceId());
            // Unlike the chunk request, a missing date or formatted date drops the whole date
            // parameter instead of sending "null".
            if (date != null) {
                String formatted_date = DateFormats.format(date);
                if (formatted_date != null) {
                    builder.append("&date=");
                    builder.append(formatted_date.replace("+", "%2B"));
                }
            }
            url = new URL(builder.toString());
        } catch (MalformedURLException e) {
            LOGGER.error("Unable to build HeapDump url", e);
        }
        return url;
    }
}
