/*
 * Writes a value into a parcel behind a flag: 1 followed by the Parcelable's own data, or 0 alone
 * for null or any value that is not Parcelable.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes a request into a parcel.
 */
public final class ParcelWriter {
    public static void writeParcelable(Parcel parcel, Object value) {
        if (value instanceof Parcelable) {
            parcel.writeInt(1);
            ((Parcelable) value).writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }
}
