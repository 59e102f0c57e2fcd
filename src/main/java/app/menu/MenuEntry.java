package app.menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One menu shown by a cascading popup.
 */
public class MenuEntry {
    public MenuBuilder menu;
}
