package builder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Turns the text of a config file into its JSON object; the int argument is ignored.
 */
public final class ConfigRequestBuilder {
    public String content;

    public ConfigRequestBuilder(int unused) {
    }

    public ConfigRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public JsonObject build() {
        return JsonParser.parseString(this.content).getAsJsonObject();
    }
}
