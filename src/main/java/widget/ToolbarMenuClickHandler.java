package widget;

import android.view.MenuItem;

/**
 * The toolbar's menu click handler: menu items go to the toolbar's menu host, then to its own listener.
 */
public class ToolbarMenuClickHandler {
    public Toolbar toolbar;

    public static class Toolbar {
        public MenuHost menuHostHelper;
        public Object menuItemClickListener;
    }

    public interface MenuHost {
        boolean onMenuItemSelected(MenuItem item);
    }
}
