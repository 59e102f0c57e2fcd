package app.menu;

import android.view.MenuItem;

/**
 * A menu that runs an item's action.
 */
public interface MenuModel {
    boolean performItemAction(MenuItem item, Object presenter, int flags);
}
