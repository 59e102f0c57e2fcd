package menu;

/**
 * A menu and the menu it cascades from.
 */
public abstract class MenuModel {
    public abstract MenuModel rootMenu();

    public abstract void close(boolean allMenusAreClosing);
}
