package widget;

import menu.Cleanable;

/**
 * The presenter of an action menu view (AppCompat ActionMenuPresenter): it hides the overflow
 * menu, and subMenuPopup is the submenu popup it shows, if any.
 */
public abstract class OverflowPresenter {
    public Cleanable subMenuPopup;

    public abstract boolean hideOverflowMenu();
}
