package app.actions;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * Home (back arrow) button of the Configuration Data search (kind 24). The search view leaves
 * search mode by itself, so nothing more is done here.
 */
public final class HomeActionListener implements FloatingSearchView.OnHomeActionClickListener {
    public final int kind;

    public HomeActionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onHomeClicked() {
    }
}
