package menu;

import android.os.Handler;

import java.util.ArrayList;

/**
 * A cascading menu popup: its handler and the menus showing.
 */
public class CascadingPopup {
    public Handler handler;
    public ArrayList showingMenus = new ArrayList();
}
