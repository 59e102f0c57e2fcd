package widget;

/**
 * A popup menu and the listener its item clicks go to.
 */
public class PopupMenuHost {
    public Object itemClickListener;
}
