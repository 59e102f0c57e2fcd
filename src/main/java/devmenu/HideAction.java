package devmenu;

/**
 * Hides the developer menu.
 */
public interface HideAction {
    void hideDeveloperMenu();
}
