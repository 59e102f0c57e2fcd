package app.sharing;

/**
 * A configuration-data row to share (ActionRunnable kinds 8 and 9): the tree row, whose value is
 * the row's map (with "devicetag"), and its JSON file.
 */
public final class DataHolder {
    public Object row;
    public Object file;
}
