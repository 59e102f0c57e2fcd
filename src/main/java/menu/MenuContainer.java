package menu;

import android.view.Menu;

/**
 * A menu that holds the items of an action bar or popup (AppCompat MenuBuilder).
 */
public interface MenuContainer extends Menu {
}
