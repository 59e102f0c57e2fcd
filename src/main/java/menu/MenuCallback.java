package menu;

import android.view.MenuItem;

/**
 * Told when a menu item is selected or the menu panel closes.
 */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuPanelClosed(MenuModel menu);
}
