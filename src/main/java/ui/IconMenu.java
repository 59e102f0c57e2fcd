package ui;

/**
 * The side menu's item count, from which MultiTaskHandler's icon-menu constructor builds the
 * menu's icon array.
 */
public final class IconMenu {
    public int mCount;

    public IconMenu(int count) {
        this.mCount = count;
    }
}
