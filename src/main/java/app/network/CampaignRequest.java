/*
 * Builds campaign and in-app template requests with method code 1 and no body. Their URLs carry
 * the app key, package name, device id, locale, screen density bucket and fixed API version, SDK
 * version and platform values in the query. Both URL builders append the same parameters in the
 * same order; if the result is not a valid URL, the error is logged and null is passed on as the
 * request URL.
 */
package app.network;

import app.campaign.InAppTemplateCampaign;

import dorbevex.core.DeviceState;

import java.net.MalformedURLException;
import java.net.URL;

import logging.Logger;

import sdk.AnalyticsSdk;

public class CampaignRequest extends BaseRequest {
    public static final Logger LOGGER = new Logger(CampaignRequest.class);

    public static class InAppTemplateRequest extends BaseRequest {
        public InAppTemplateCampaign template;

        public InAppTemplateRequest(AnalyticsSdk.Environment env, InAppTemplateCampaign template) throws MalformedURLException {
            // template.url is read before the field is assigned, so template must be non-null.
            super(env, 1, buildTemplateUrl(template.url), null);
            this.template = template;
        }

        private static URL buildTemplateUrl(String templateUrl) {
            URL url = null;
            try {
                StringBuilder builder = new StringBuilder();
                // Parsing templateUrl first sends an unparseable template URL straight to the
                // catch, so null is returned before any parameter is added.
                builder.append(String.valueOf(new URL(templateUrl)));
                // Values are appended as plain text in a fixed order; for a base B the result is
                // B?FAID=…&bundleId=…&deviceId=…&lang=…&dpi=…&inapp_api_version=3.0&sdkVersion=7.0.1&sdkPlatform=Android.
                builder.append("?FAID=");
                builder.append(DeviceState.getAppKey());
                builder.append("&bundleId=");
                builder.append(DeviceState.getPackageName());
                builder.append("&deviceId=");
                builder.append(DeviceState.getDeviceId());
                builder.append("&lang=");
                builder.append(DeviceState.getLocale());
                builder.append("&dpi=");
                builder.append(DeviceState.getScreenDensityBucket());
                builder.append("&inapp_api_version=");
                builder.append("3.0");
                builder.append("&sdkVersion=");
                builder.append("7.0.1");
                builder.append("&sdkPlatform=");
                builder.append("Android");
                url = new URL(builder.toString());
            } catch (MalformedURLException e) {
                LOGGER.error("Impossible to build InApp Template url.", e);
            }
            return url;
        }
    }

    public CampaignRequest(AnalyticsSdk.Environment env, URL url) {
        super(env, 1, buildUrl(url), null);
    }

    private static URL buildUrl(URL url) {
        URL inbox_url = null;
        try {
            StringBuilder builder = new StringBuilder();
            // String.valueOf turns a null url into the text "null", which new URL rejects, so the
            // request URL becomes null.
            builder.append(String.valueOf(url));
            builder.append("?FAID=");
            builder.append(DeviceState.getAppKey());
            builder.append("&bundleId=");
            builder.append(DeviceState.getPackageName());
            builder.append("&deviceId=");
            builder.append(DeviceState.getDeviceId());
            builder.append("&lang=");
            builder.append(DeviceState.getLocale());
            builder.append("&dpi=");
            builder.append(DeviceState.getScreenDensityBucket());
            builder.append("&inapp_api_version=");
            builder.append("3.0");
            builder.append("&sdkVersion=");
            builder.append("7.0.1");
            builder.append("&sdkPlatform=");
            builder.append("Android");
            inbox_url = new URL(builder.toString());
        } catch (MalformedURLException e) {
            LOGGER.error("Impossible to build Campaign url...", e);
        }
        return inbox_url;
    }
}
