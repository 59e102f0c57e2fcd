package app.dispatch;

/**
 * Told when the shown page or item changes.
 */
public interface PageListener {
    void onPageChanged(int page);

    void onItemChanged(int item);
}
