/*
 * Reacts to a dialog button, with the constructor's kind choosing the action and data holding what
 * it acts on. Kind 0 deletes a File and rebuilds the printout views. Kind 1 and the default count
 * down a CountDownLatch kept in the data object's payload and dismiss the dialog. Kind 2 hands the
 * dialog to a new thread. The default branch first checks which dongle connection exists and,
 * depending on it, may also post a handler message or leave the dialog open.
 */
package files;

import android.content.DialogInterface;
import android.os.Handler;

import com.lanrovan.pa.utility.MainActivity;

import app.device.ActionRunnable3;
import app.device.FirmwareSync;
import app.device.NavigationFragment;
import app.device.PrintoutsFragment;
import app.listener.ActionRunnable2;
import app.ui.MainThreadPoster;
import app.ui.MultiTaskRunnable;
import app.ui.UiHandlerHolder;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class FileDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Its type depends on kind: File for 0, MultiTaskRunnable for 1, ActionRunnable2 for the
     * default; kind 2 does not read it here.
     */
    public final Object data;

    public FileDialogClickListener(int kind, Object obj) {
        this.kind = kind;
        this.data = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                File file = (File) data;
                // A file that is already gone is skipped silently, with no status message and no
                // refresh.
                if (file.exists()) {
                    if (file.delete()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("File Deleted Successfully.");
                        sb.append("\nFile Name: ").append(file.getName());
                        FirmwareSync.showStatusOnUi(sb.toString());
                        // After a delete the printouts fragment is reloaded and the main list
                        // refreshed, so the removed row disappears. Its view is made again
                        // (loadFragment does not load the screen already shown).
                        PrintoutsFragment shown = MainActivity.getInstance().printoutsFragment;
                        // Both transactions use commitNow, so the detach is finished before the
                        // attach begins and the fragment's view is rebuilt at once.
                        MainActivity.getInstance().getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
                        MainActivity.getInstance().getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
                        MainActivity.getInstance().mainFragment.adapter.notifyDataSetChanged();
                    } else {
                        FirmwareSync.showStatusOnUi("Error Deleting File" + "\nFile Name: " + file.getName());
                    }
                }
                break;

            case 1:
                MultiTaskRunnable bluetoothHolder = (MultiTaskRunnable) data;
                ((java.util.concurrent.CountDownLatch) bluetoothHolder.payload).countDown();
                dialog.dismiss();
                MainThreadPoster usbRunnable = (MainThreadPoster) bluetoothHolder.extra;
                usbRunnable.getClass();
                break;

            case 2:
                // The work runs off the main thread; the runnable receives this listener and the
                // dialog.
                Thread thread = new Thread(new ActionRunnable3(this, 10, dialog));
                thread.start();
                break;

            default:
                ActionRunnable2 wifiHolder = (ActionRunnable2) data;
                // A stored Bluetooth address takes priority: the latch is released, the dialog
                // closed and an empty message posted to the owner's handler.
                if (MainActivity.bleDeviceAddress != null) {
                    ((java.util.concurrent.CountDownLatch) wifiHolder.payload).countDown();
                    dialog.dismiss();
                    Handler uiHandler = (Handler) ((UiHandlerHolder) wifiHolder.owner).handler;
                    uiHandler.sendMessage(uiHandler.obtainMessage());
                } else {
                    if (MainActivity.getInstance().usbService != null) {
                        // With a USB service that is not initialized, only a status message is
                        // shown; the latch is not counted down and the dialog stays open.
                        if (MainActivity.getInstance().usbService.initialized) {
                            Handler uiHandler2 = (Handler) ((UiHandlerHolder) wifiHolder.owner).handler;
                            uiHandler2.sendMessage(uiHandler2.obtainMessage());
                            ((java.util.concurrent.CountDownLatch) wifiHolder.payload).countDown();
                            dialog.dismiss();
                        } else {
                            FirmwareSync.showStatusOnUi("Please connect USB DONGLE");
                        }
                    } else {
                        ((java.util.concurrent.CountDownLatch) wifiHolder.payload).countDown();
                        dialog.dismiss();
                        FirmwareSync.showStatusOnUi("Please connect to Bluetooth DONGLE or USB DONGLE");
                    }
                }
                break;
        }
    }
}
