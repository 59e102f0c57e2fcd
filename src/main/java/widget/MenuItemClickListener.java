package widget;

import android.view.MenuItem;

/**
 * Told when a menu item is clicked.
 */
public interface MenuItemClickListener {
    boolean onMenuItemClick(MenuItem item);
}
