package common;

import android.os.Parcel;

/**
 * A request written into a parcel.
 */
public interface ParcelableRequest {
    void writeToParcel(Parcel parcel, int flags);
}
