/*
 * Holds the API context taken from the environment and a content type defaulting to
 * application/json, and turns both into an HTTP header map.
 */
package app.network;

import java.util.HashMap;

import sdk.AnalyticsSdk;

public class RequestHeaders {

    public String apiContext;
    public String contentType;

    public RequestHeaders(AnalyticsSdk.Environment env) {
        this.apiContext = env.value;
        this.contentType = "application/json";
    }

    /**
     * Each call builds a new map. Accept is always set; apiContext must be non-null, and an empty
     * one omits apicontext, while a null or empty contentType omits Content-Type.
     */
    public HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        if (!this.apiContext.isEmpty()) {
            headers.put("apicontext", this.apiContext);
        }
        if (this.contentType != null && !this.contentType.isEmpty()) {
            headers.put("Content-Type", this.contentType);
        }
        return headers;
    }
}
