package display;

import android.view.Window;

import widget.ActionMenuView;

/**
 * An action bar drawn by a toolbar (AppCompat ToolbarActionBar): the toolbar's decor wrapper,
 * whose toolbar holds the action menu view, and the window callback told of menu panels.
 */
public class ToolbarMenuHost {
    public DecorToolbar decorToolbar;
    public Window.Callback windowCallback;

    public static class DecorToolbar {
        public Toolbar toolbar;
    }

    public static class Toolbar {
        public ActionMenuView menuView;
    }
}
