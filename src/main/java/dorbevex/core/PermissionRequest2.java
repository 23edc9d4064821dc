package dorbevex.core;

import android.os.Parcel;
import android.os.Parcelable;

import solver.system.FeatureGate;

/**
 * Parcelable permission request. Fields are written and read in the same order: name, title,
 * description, then the type as a string.
 */
public class PermissionRequest2 implements Parcelable {
    public String name;
    public String title;
    public String description;
    public int type;

    public static final Creator<PermissionRequest2> CREATOR = new Creator() {
        public PermissionRequest2 createFromParcel(Parcel in) {
            return new PermissionRequest2(in);
        }

        public PermissionRequest2[] newArray(int size) {
            return new PermissionRequest2[size];
        }
    };

    public PermissionRequest2(String name, String title, String description, int requestType) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.type = requestType;
    }

    /**
     * The read order must match writeToParcel. The type comes back as 1 only when its written name
     * is "ACCESS_DATA"; every other name becomes 2.
     */
    public PermissionRequest2(Parcel in) {
        name = in.readString();
        title = in.readString();
        description = in.readString();
        String str = in.readString();
        type = str.equals("ACCESS_DATA") ? 1 : 2;
    }

    public int describeContents() {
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
        dest.writeString(FeatureGate.requestTypeName(type));
    }
}
