/*
 * Wraps a JSON object of log details and measures its size for an entry's limit check and size
 * field. It also carries the object through a parcel as its JSON text. The parcel constructor
 * turns text that does not parse into an empty object. toString shows a detail stored alone under
 * an empty key as its bare value.
 */
package app.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public final class LogPayload implements Parcelable {

    public static final Logger logger = new Logger(LogPayload.class);
    public static final Creator<LogPayload> CREATOR;
    public final JSONObject json;

    @Override
    public int describeContents() {
        return 0;
    }

    // Recursively sums key lengths and the byte size of leaf values.
    public final int measureSize(Object value) {
        // Keys count characters, while leaves count bytes in the default charset. Null counts 0,
        // and a key whose lookup throws adds nothing. Example: {"ab":"xyz","n":[1,22]} gives 2 +
        // 3, plus 1 + (1 + 2), so 9.
        if (value != null) {
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                int size = 0;

                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();

                    try {
                        size = key.length() + measureSize(object.get(key)) + size;
                    } catch (JSONException e) {
                        size += 0;
                    }
                }

                return size;
            }

            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                int length = array.length();
                int size = 0;

                for (int index = 0; index < length; ++index) {
                    try {
                        size += measureSize(array.get(index));
                    } catch (JSONException e) {
                        size += 0;
                    }
                }

                return size;
            }

            return String.valueOf(value).getBytes().length;
        }

        return 0;
    }

    public boolean hasOnlyEmptyKey() {
        // True only for an object with exactly one key that is empty, the shape that
        // forSessionWithDetail builds.
        if (this.json.length() != 1) {
            return false;
        }
        return (this.json.keys().next().isEmpty());
    }

    @Override
    public String toString() {
        if (this.hasOnlyEmptyKey()) {
            return this.json.optString("");
        }
        return this.json.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only the JSON text, which the parcel constructor parses back.
        parcel.writeString(this.json.toString());
    }

    public LogPayload(Parcel parcel) {
        JSONObject object;
        try {
            // Text that does not parse gives an empty object instead of failing the read.
            object = new JSONObject(parcel.readString());
        } catch (JSONException e) {
            object = new JSONObject();
        }

        json = object;
    }

    public LogPayload(JSONObject json) {
        this.json = json;
    }

    static {
        CREATOR = new Creator<LogPayload>() {
            @Override
            public final LogPayload createFromParcel(Parcel parcel) {
                return new LogPayload(parcel);
            }

            @Override
            public final LogPayload[] newArray(int size) {
                return new LogPayload[size];
            }
        };
    }
}
