/*
 * Relays data-set change and invalidation signals to the target that kind selects.
 */
package app.pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

import app.adapter.DataAdapter;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * kind fixes the type of object: 0 ViewPager, 1 DataAdapter, anything else ListPopupWindow. Kind 0
 * has the pager recount its pages through its adapter, so it must not observe that same adapter.
 */
public final class PagerDataSetObserver extends DataSetObserver {

    public final int kind;
    public final Object object;

	public PagerDataSetObserver(int kind, Object object) {
        this.kind = kind;
        this.object = object;
	}

    /**
     * Kind 0 forwards to the pager's current adapter and throws NullPointerException if the pager
     * has none. Kind 1 sets dataValid before notifying, so listeners see the new flag.
     */
    public final void onChanged() {
        switch (kind) {
            case 0:
                ((ViewPager) object).getAdapter().notifyDataSetChanged();
                break;
            case 1:
                DataAdapter adapter = (DataAdapter) object;
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
            default:
                ListPopupWindow superPopup = (ListPopupWindow) object;
                // Re-shows the popup only when it is already showing, so a data change never opens
                // a hidden popup.
                if (superPopup.isShowing()) {
                    superPopup.show();
                }
                break;
        }
    }

    /**
     * Mirrors onChanged: kind 1 clears dataValid before notifying invalidation, and the popup is
     * dismissed rather than re-shown.
     */
    public final void onInvalidated() {
        switch (kind) {
            case 0:
                ((ViewPager) object).getAdapter().notifyDataSetChanged();
                break;
            case 1:
                DataAdapter adapter = (DataAdapter) object;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                break;
            default:
                ((ListPopupWindow) object).dismiss();
                break;
        }
    }
}
