/*
 * Rebuilds a signed-in account object from a parcel. Every field starts at an empty default, the
 * loop fills in whichever fields the parcel carries, and the collected values go to the
 * SignInAccount constructor in a single call. Fields absent from the parcel stay null, or 0 for
 * the version code and expiration time.
 */
package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator that rebuilds a SignInAccount from a header that marks the object's
 * end, followed by fields tagged with ids.
 */
public final class GoogleSignInAccountCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the data position where this object ends; the loop
        // stops at that position.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        String familyName = null;
        long expirationTimeSecs = 0L;
        // Reads fields by id until the end of the object is reached
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each field header hold the field id, while the reader calls take
            // the whole header. For example, 0x00100004 masks to 4 and is read as the email.
            switch (65535 & header) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    expirationTimeSecs = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    givenName = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    familyName = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with extra fields still loads; a
                    // repeated id overwrites the earlier value.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Compares the read position with end after the loop, so a field that runs past the object
        // boundary raises an error instead of being accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ids 1 through 12 in order, so a new field must be added to the
        // switch, the locals and this call together.
        return new SignInAccount(versionCode, id,
                idToken, email,
                displayName, photoUrl,
                serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes,
                givenName, familyName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInAccount[size];
    }

}
