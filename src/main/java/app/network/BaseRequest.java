/*
 * Holds what every request here carries, a method code, URL, headers and body, and defines
 * equality through a text key made of the URL and the body. The environment constructor builds
 * default RequestHeaders, while the other takes headers from the caller, as the chunk upload
 * request does with its octet-stream headers. connection is not assigned in this class.
 */
package app.network;

import app.core.HttpBody;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;

import org.json.JSONObject;

import sdk.AnalyticsSdk;

import util.EnumCodes;

public class BaseRequest {

    /**
     * getClass() makes each subclass instance log under its own runtime class.
     */
    public final Logger logger = new Logger(getClass());

    public int method;
    public URL url;
    public HttpURLConnection connection;
    public RequestHeaders headers;
    public HttpBody body;

    public BaseRequest(AnalyticsSdk.Environment env, int method, URL url, HttpBody body) {
        this.method = method;
        this.url = url;
        this.headers = new RequestHeaders(env);
        this.body = body;
    }

    public BaseRequest(int method, URL url, RequestHeaders headers, HttpBody body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // instanceof accepts any subclass, so two different request types with the same URL and
        // body text compare equal; headers are not compared.
        if (!(o instanceof BaseRequest)) {
            return false;
        }

        BaseRequest request = (BaseRequest) o;
        return toString().equals(request.toString());
    }

    /**
     * Hashes the same URL plus body text that equals compares.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // A null url becomes the text "null" rather than throwing.
        String toString = String.valueOf(this.url);
        // body must be non-null whenever EnumCodes.matches accepts method 2 or 3, since its json
        // or file is dereferenced here.
        if (EnumCodes.matches(this.method, 2)) {
            toString = toString + (JSONObject) this.body.json;
        }
        if (EnumCodes.matches(this.method, 3)) {
            toString = toString + (File) this.body.file;
        }
        return toString;
    }
}
