package widget;

import menu.MenuCallback;

/**
 * An action menu view: the listener its item clicks go to, its menu callback and its presenter.
 */
public class ActionMenuView {
    public Object menuItemClickListener;
    public MenuCallback menuBuilderCallback;
    public OverflowPresenter mPresenter;
}
