package menu;

/**
 * A submenu: its parent menu and the item that opened it.
 */
public abstract class SubMenuModel extends MenuModel {
    public MenuModel parentMenu;
    public Object item;
}
