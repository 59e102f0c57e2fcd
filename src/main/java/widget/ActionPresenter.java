package widget;

import menu.MenuPresenterCallback;

/**
 * An action menu presenter: its menu and callback.
 */
public class ActionPresenter {
    public Object menu;
    public MenuPresenterCallback callback;
}
