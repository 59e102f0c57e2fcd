package location;

import android.os.Parcel;

/**
 * The location service: its descriptor, reached with one-way calls.
 */
public abstract class LocationServiceProxy {
    public String descriptor;

    public abstract void transactOneway(Parcel data, int code);
}
