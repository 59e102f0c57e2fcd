package app.pager;

import com.lanrovan.pa.utility.MainActivity;

import app.device.ActionRunnable2;
import app.device.BgxBluetoothReceiver;
import app.device.MainFragment;
import app.listener.SearchClickListener;
import app.work.result.ResultRunnable;

/**
 * Kind 3 runs on the UI thread after a language was chosen in the list (ResultRunnable kind 4):
 * the main screen's language spinner shows the chosen position. Kind 29 ends a connection whose
 * setup failed (ActionRunnable2 mode 1).
 */
public final class Task implements Runnable {
    public final int kind;
    public final Object owner;

    public Task(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                MainFragment mainScreen = MainActivity.getInstance().mainScreen;
                if (mainScreen != null && mainScreen.itemSpinner != null) {
                    mainScreen.itemSpinner.setSelection(((SearchClickListener) ((ResultRunnable) owner).payload).position);
                }
                break;
            }
            case 29: {
                // A connection setup command failed: the device is disconnected and the error
                // shown.
                ActionRunnable2 failed = (ActionRunnable2) owner;
                failed.target.disconnect(MainActivity.getInstance(), failed.argument);
                BgxBluetoothReceiver.showCommandError();
                break;
            }
            default:
                break;
        }
    }
}
