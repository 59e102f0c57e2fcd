package menu;

/**
 * A menu item.
 */
public class MenuEntry {
}
