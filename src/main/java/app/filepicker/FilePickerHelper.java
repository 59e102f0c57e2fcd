package app.filepicker;

import android.app.Activity;

import java.util.List;

import app.storage.DocumentPicker;

/**
 * The activity's file picker and the settings of its current request.
 */
public final class FilePickerHelper {
    public final DocumentPicker picker;
    public int pickMode;
    public int requestCode;
    public List<String> mimeTypes;

    public FilePickerHelper(Activity activity) {
        this.picker = new DocumentPicker(activity);
    }
}
