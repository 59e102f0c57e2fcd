package widget;

import menu.MenuCallback;

/**
 * An action menu view: the listener its item clicks go to and its menu callback.
 */
public class ActionMenuView {
    public Object menuItemClickListener;
    public MenuCallback menuBuilderCallback;
}
