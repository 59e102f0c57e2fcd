/*
 * Saved pager state that, after the base state, writes the position int and then one nested
 * parcelable. The reading constructor consumes them in the same order, so writeToParcel and that
 * constructor must change together.
 */
package app.pager;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.BaseSavedState;

public final class PagerSavedState extends BaseSavedState {
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new ParcelableCreatorFactory(0);
    public int position;
    public Parcelable parcelableState;
    public ClassLoader classLoader;

    public PagerSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // A null loader falls back to this class's loader, which reads the nested parcelable and
        // is kept in classLoader.
        if (classLoader == null) {
            classLoader = PagerSavedState.class.getClassLoader();
        }

        position = parcel.readInt();
        parcelableState = parcel.readParcelable(classLoader);
        this.classLoader = classLoader;
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FragmentPager.SavedState");
        stringBuilder.append("{");
        stringBuilder.append(Integer.toHexString(System.identityHashCode(this)));
        stringBuilder.append(" position=");
        return stringBuilder.append(position).append("}").toString();
    }

    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(position);
        dest.writeParcelable(parcelableState, flags);
    }

    /**
     * Used when saving: position stays 0, and parcelableState and classLoader stay null until set.
     */
    public PagerSavedState(Parcelable superState) {
        super(superState);
    }
}
