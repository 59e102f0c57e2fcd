package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.device.BluetoothHelper;

/**
 * Holds the context that dialogs and preference reads use off the UI thread.
 */
public final class DialogHost {
    public final Context context;
    public final boolean cancelable;

    public DialogHost(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    // Loads the app preferences before they are read through BluetoothHelper.prefs.
    public final void initialize() {
        BluetoothHelper.getInstance(context);
    }

    // Shows one "name: value" line per entry. Its callers run on worker threads, so the dialog is posted to the UI
    // thread.
    public final void showDialog(String title, Map map) {
        StringBuilder message = new StringBuilder();
        for (Object key : map.keySet()) {
            message.append(key).append(": ").append(map.get(key)).append("\n");
        }
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message.toString().trim()).setCancelable(cancelable).setPositiveButton("OK", null).show());
    }
}
