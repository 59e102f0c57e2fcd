package app.store;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * Clear button of the Configuration Data search (kind 23). Clearing empties the query, and the
 * query listener then lists every file again, so nothing more is done here.
 */
public final class MdcStore implements FloatingSearchView.OnClearSearchActionListener {
    public final int kind;

    public MdcStore(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClearSearchClicked() {
    }
}
