/*
 * Holds one request body of either kind. Each constructor sets its own field, leaves the other
 * null and copies the value into content.
 */
package app.core;

import org.json.JSONObject;

import java.io.File;

/**
 * The body of a request: a JSON object (sent with method 2) or a file (uploaded with method 3).
 */
public class HttpBody {

    public final JSONObject json;
    public final File file;

    /**
     * The JSON object, or the file when there is none.
     */
    public final Object content;

    public HttpBody(JSONObject json) {
        this.json = json;
        this.file = null;
        this.content = json;
    }

    public HttpBody(File file) {
        this.json = null;
        this.file = file;
        this.content = file;
    }
}
