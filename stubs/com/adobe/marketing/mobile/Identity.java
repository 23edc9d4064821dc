package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK's identity extension (its 1.x SDK is not served): answers URL
 * variable requests with urlVariables, null unless set.
 */
public final class Identity {
    public static String urlVariables;
    public static int urlVariableRequests;

    private Identity() {
    }

    /**
     * This calls back at once, on the caller's thread, with urlVariables and counts the call,
     * whereas the SDK's Identity answers later through the callback.
     */
    public static void getUrlVariables(AdobeCallback<String> callback) {
        urlVariableRequests++;
        callback.call(urlVariables);
    }
}
