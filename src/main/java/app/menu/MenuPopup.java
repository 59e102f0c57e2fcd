package app.menu;

/**
 * A cascading menu popup; closing is set while it closes a submenu itself.
 */
public class MenuPopup {
    public boolean closing;
}
