package app.menu;

import android.view.View;

/**
 * Keeps the side menu's root view for the menu's click listener.
 */
public final class ViewHolderView {
    public final View root;

    public ViewHolderView(View root) {
        this.root = root;
    }
}
