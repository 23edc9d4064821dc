/*
 * Builds the request that uploads one heap dump chunk file, with method code 3 and an octet-stream
 * content type. Its URL query carries the app key, platform, package name, device id, formatted
 * date, checksum and the chunk file's name. Only the content type differs from the environment's
 * default headers.
 */
package app.network;

import app.core.HttpBody;

import dorbevex.core.DeviceState;

import util.DateFormats;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import logging.Logger;

import sdk.AnalyticsSdk;

public class HeapDumpChunkRequest extends BaseRequest {
    public static final Logger LOGGER = new Logger(HeapDumpChunkRequest.class);

    public HeapDumpChunkRequest(AnalyticsSdk.Environment env, URL baseUrl, Date date, String checksum, File filePart) throws MalformedURLException {
        // filePart must be non-null: its name is read for the URL before the body wraps it.
        super(3, buildUrl(baseUrl, date, checksum, filePart.getName()), octetStreamHeaders(env), new HttpBody(filePart));
    }

    private static URL buildUrl(URL baseUrl, Date date, String checksum, String filePartIndex) {
        URL url = null;
        try {
            String formatted_date = DateFormats.format(date);
            if (formatted_date != null) {
                // A + in the formatted date is escaped as %2B because a raw + in a query is
                // commonly decoded as a space.
                formatted_date = formatted_date.replace("+", "%2B");
            }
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
            builder.append("&date=");
            // If DateFormats.format returned null, StringBuilder appends the text "null" here.
            builder.append(formatted_date);
            builder.append("&checksum=");
            builder.append(checksum);
            builder.append("&filename=");
            builder.append(filePartIndex);
            url = new URL(builder.toString());

        } catch (MalformedURLException e) {
            // On a malformed result the URL stays null and is passed to BaseRequest as is.
            LOGGER.error("Unable to build HeapDumpChunk url", e);
        }
        return url;
    }

    private static RequestHeaders octetStreamHeaders(AnalyticsSdk.Environment env) {
        RequestHeaders headers = new RequestHeaders(env);
        headers.contentType = "application/octet-stream";
        return headers;
    }
}
