/*
 * Pairs an integer type code with content. The JSON and file subclasses only narrow the content
 * type, and the no-argument constructor gives type -1 with null content.
 */
package app.network;

import java.io.File;

import org.json.JSONObject;

public class RequestBody {

    public static class JsonBody extends RequestBody {
        public JsonBody(int type, JSONObject content) {
            super(type, content);
        }
    }

    public static class FileBody extends RequestBody {
        public FileBody(int type, File content) {
            super(type, content);
        }
    }

    public RequestBody(int type, Object content) {
        this.type = type;
        this.content = content;
    }

    public RequestBody() {
        this.type = -1;
        this.content = null;
    }

    public int type;
    public Object content;
}
