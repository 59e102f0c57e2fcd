package menu;

/**
 * Told when a menu presenter closes its menu or opens a submenu (AppCompat MenuPresenter.Callback).
 */
public interface PresenterCallback {
    void onCloseMenu(MenuContainer menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuContainer subMenu);
}
