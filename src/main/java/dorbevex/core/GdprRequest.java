/*
 * Carries four public, mutable fields across a Parcel. The constructor that reads a Parcel and
 * writeToParcel must handle the strings in the same order, and the type makes a round trip through
 * a name.
 */
package dorbevex.core;

import android.os.Parcel;
import android.os.Parcelable;

import util.EnumCodes;

/**
 * Parcelable GDPR request: name is the user's id, title the request date and description the
 * request's token; type asks for the user's data (1) or its deletion (2). Fields are written and
 * read in that order, the type as a string.
 */
public class GdprRequest implements Parcelable {
    public String name;
    public String title;
    public String description;
    public int type;

    /**
     * Android looks up this public static CREATOR to rebuild the object from a Parcel and to size
     * arrays of it.
     */
    public static final Creator<GdprRequest> CREATOR = new Creator() {
        public GdprRequest createFromParcel(Parcel in) {
            return new GdprRequest(in);
        }

        public GdprRequest[] newArray(int size) {
            return new GdprRequest[size];
        }
    };

    public GdprRequest(String name, String title, String description, int requestType) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.type = requestType;
    }

    /**
     * The read order must match writeToParcel. The type comes back as 1 only when its written name
     * is "ACCESS_DATA"; every other name becomes 2.
     */
    public GdprRequest(Parcel in) {
        name = in.readString();
        title = in.readString();
        description = in.readString();
        String str = in.readString();
        // equals is case-sensitive: a type of 1 comes back as 1 only if
        // EnumCodes.requestTypeName(1) returns exactly "ACCESS_DATA".
        type = str.equals("ACCESS_DATA") ? 1 : 2;
    }

    public int describeContents() {
        // Zero means the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes the type as a name rather than an int, so the reader can only recover the values 1
     * and 2.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(EnumCodes.requestTypeName(type));
    }
}
