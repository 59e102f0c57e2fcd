package app.state;

import android.app.Dialog;
import android.content.SharedPreferences;

import java.util.List;

import app.functions.BinaryFunction;

/**
 * Kind 20: the import-notice dialog and the preferences it writes. Kind 15: a file-picker request;
 * the picked files go to callback.
 */
public final class DialogState {
    public final int kind;
    public final boolean flag;
    public Object picker;
    public Object callback;
    public SharedPreferences preferences;
    public Dialog dialog;

    public DialogState(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public DialogState(int kind, Object picker, Object callback, boolean flag) {
        this(kind, flag);
        this.picker = picker;
        this.callback = callback;
    }

    // Kind 15: hands the request code and the picked DocumentFiles to the callback.
    public final void onFilesPicked(int requestCode, List files) {
        ((BinaryFunction) callback).invoke(requestCode, files);
    }
}
