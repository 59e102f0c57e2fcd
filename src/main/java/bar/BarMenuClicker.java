package bar;

import android.view.Window;

/**
 * The action bar's menu clicker; menu items go to the bar's window callback.
 */
public class BarMenuClicker {
    public ActionBarHost actionBar;

    public static class ActionBarHost {
        public Window.Callback windowCallback;
    }
}
