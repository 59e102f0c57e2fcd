/*
 * One Parcelable creator shared by fourteen saved-state types, with kind choosing which class
 * createFromParcel builds and which array type newArray allocates. Kind 0 is PagerSavedState, and
 * kinds 1 to 12 map to the other listed types in switch order. Any other kind, including a
 * negative one, builds RecyclerSavedState. The loader-less overload passes null wherever the other
 * passes the given loader. Kind 6 builds nothing new, and kind 9 defers to Fragment.SavedState's
 * own creator.
 */
package app.pager;

import app.button.ButtonSavedState;
import app.card.CardSavedState;
import app.drawer.DrawerSavedState;
import app.input.InputSavedState;
import app.layout.LayoutSavedState;
import app.navigation.NavigationSavedState;
import app.recycler.RecyclerSavedState;
import app.search.SearchSavedState;
import app.slider.SliderSavedState;
import app.state.BaseSavedState;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.widget.ListSavedState;
import app.widget.ToolbarSavedState;

public final class ParcelableCreatorFactory implements Parcelable.ClassLoaderCreator {

    /**
     * Fixed at construction; it selects the branch in all three methods, which use the same
     * numbering.
     */
    public final int kind;

    public ParcelableCreatorFactory(int kind) {
        this.kind = kind;
    }

    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (kind) {
            case 0:
                return new PagerSavedState(source, loader);
            case 1:
                return new LayoutSavedState(source, loader);
            case 2:
                return new ButtonSavedState(source, loader);
            case 3:
                return new CardSavedState(source, loader);
            case 4:
                return new NavigationSavedState(source, loader);
            case 5:
                return new SearchSavedState(source, loader);
            case 6:
                // Accepts only a parcel whose nested state is null and returns the shared
                // BaseSavedState.EMPTY; a non-null nested state throws IllegalStateException.
                Parcelable parcelable = source.readParcelable(loader);
                if (parcelable == null) {
                    return BaseSavedState.EMPTY;
                }
                throw new IllegalStateException("superState must be null");
            case 7:
                return new SliderSavedState(source, loader);
            case 8:
                return new InputSavedState(source, loader);
            case 9:
                // The cast lets the loader reach Fragment.SavedState's two-argument creator; it
                // throws ClassCastException if that creator is not a ClassLoaderCreator.
                return ((Parcelable.ClassLoaderCreator) Fragment.SavedState.CREATOR).createFromParcel(source, loader);
            case 10:
                return new DrawerSavedState(source, loader);
            case 11:
                return new ListSavedState(source, loader);
            case 12:
                return new ToolbarSavedState(source, loader);
            default:
                return new RecyclerSavedState(source, loader);
        }
    }

    /**
     * Uses the same mapping as the overload above with a null loader, so PagerSavedState falls
     * back to its own class loader and kind 6 reads the nested parcelable with a null loader.
     */
    public final Object createFromParcel(Parcel source) {
        switch (kind) {
            case 0:
                return new PagerSavedState(source, null);
            case 1:
                return new LayoutSavedState(source, null);
            case 2:
                return new ButtonSavedState(source, null);
            case 3:
                return new CardSavedState(source, null);
            case 4:
                return new NavigationSavedState(source, null);
            case 5:
                return new SearchSavedState(source, null);
            case 6:
                Parcelable parcelable = source.readParcelable(null);
                if (parcelable == null) {
                    return BaseSavedState.EMPTY;
                }
                throw new IllegalStateException("superState must be null");
            case 7:
                return new SliderSavedState(source, null);
            case 8:
                return new InputSavedState(source, null);
            case 9:
                return Fragment.SavedState.CREATOR.createFromParcel(source);
            case 10:
                return new DrawerSavedState(source, null);
            case 11:
                return new ListSavedState(source, null);
            case 12:
                return new ToolbarSavedState(source, null);
            default:
                return new RecyclerSavedState(source, null);
        }
    }

    /**
     * Allocates an array of the class the same kind builds; for example, kind 0 gives
     * PagerSavedState[size] and kind 6 gives BaseSavedState[size].
     */
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new PagerSavedState[size];
            case 1:
                return new LayoutSavedState[size];
            case 2:
                return new ButtonSavedState[size];
            case 3:
                return new CardSavedState[size];
            case 4:
                return new NavigationSavedState[size];
            case 5:
                return new SearchSavedState[size];
            case 6:
                return new BaseSavedState[size];
            case 7:
                return new SliderSavedState[size];
            case 8:
                return new InputSavedState[size];
            case 9:
                return new Fragment.SavedState[size];
            case 10:
                return new DrawerSavedState[size];
            case 11:
                return new ListSavedState[size];
            case 12:
                return new ToolbarSavedState[size];
            default:
                return new RecyclerSavedState[size];
        }
    }
}
