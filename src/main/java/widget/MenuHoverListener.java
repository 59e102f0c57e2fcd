package widget;

import menu.MenuEntry;
import menu.MenuModel;

/**
 * Told when the pointer enters or leaves a menu item.
 */
public interface MenuHoverListener {
    void cancelMenuPrepare(MenuModel menu, MenuEntry item);

    void postMenuPrepare(MenuModel menu, MenuEntry item);
}
