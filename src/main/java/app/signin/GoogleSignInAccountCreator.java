package app.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import parcel.ParcelReader;

/**
 * Parcelable creator that rebuilds a SignInAccount from a header that marks the object's
 * end, followed by fields tagged with ids.
 */
public final class GoogleSignInAccountCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned position bounds the loop below. Reading stops there even if more data
        // follows.
        int end = ParcelReader.readHeader(parcel);
        int intValue = 0;
        String firstText = null;
        String secondText = null;
        String thirdText = null;
        String fourthText = null;
        Uri uri = null;
        String fifthText = null;
        String sixthText = null;
        ArrayList scopes = null;
        String seventhText = null;
        String eighthText = null;
        // Fields absent from the parcel keep these defaults: null for objects, 0 and 0L for
        // numbers.
        long longValue = 0L;
        // Reads fields by id until the end of the object is reached
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id. For example, a header of 0x00080003
            // gives id 3.
            switch (65535 & header) {
                case 1:
                    intValue = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    firstText = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    secondText = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    thirdText = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    fourthText = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    uri = ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    fifthText = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    longValue = ParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    sixthText = ParcelReader.readString(parcel, header);
                    break;
                case 10:
                    scopes = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    seventhText = ParcelReader.readString(parcel, header);
                    break;
                case 12:
                    eighthText = ParcelReader.readString(parcel, header);
                    break;
                // Unknown ids are skipped, so parcels that carry extra fields still read.
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        // Runs after the loop to compare the final read position with the end from the header.
        ParcelReader.checkEnd(parcel, end);
        // Arguments follow field id order 1 to 12. Keep them aligned with the cases above when ids
        // change.
        return new SignInAccount(intValue, firstText,
                secondText, thirdText,
                fourthText, uri,
                fifthText, longValue, sixthText, scopes,
                seventhText, eighthText);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInAccount[size];
    }

}
