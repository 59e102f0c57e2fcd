package app.common;

/**
 * A Configuration Data row to delete: the view that was tapped (for its context) and the row's
 * stored file.
 */
public final class ConfigFileEntry {
    public final Object view;
    public final Object file;

    public ConfigFileEntry(Object view, Object file) {
        this.view = view;
        this.file = file;
    }
}
