package app.pager;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.nio.charset.StandardCharsets;

import app.calibration.CalibrationFragment;
import app.device.ActionRunnable2;
import app.device.BgxBluetoothReceiver;
import app.device.DeviceListAdapter;
import app.device.MainFragment;
import app.device.NamedEntry;
import app.listener.BackgroundTask;
import app.listener.ClickHandler;
import app.listener.LanguageItem;
import app.listener.NavigationClickListener;
import app.listener.SearchClickListener;
import app.listener.SectionedListAdapter;
import app.work.result.ResultRunnable;

/**
 * Kind 3 runs on the UI thread after a language was chosen in the list (ResultRunnable kind 4):
 * the main screen's language spinner shows the chosen position. Kind 4 sends the shortcut of a
 * clicked shortcut row (NavigationClickListener mode 0). Kind 27 asks before programming a file
 * into a device that reported its firmware version (BackgroundTask kind 7). Kind 29 ends a
 * connection whose setup failed (ActionRunnable2 mode 1).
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
            case 4: {
                // The row's code goes to the device as a 0xF5 request framed by zero bytes, like
                // the language request (ResultRunnable kind 3); ResultRunnable kind 5 sends it and
                // reports "<name> shortcut request sent".
                NavigationClickListener click = (NavigationClickListener) owner;
                LanguageItem item = (LanguageItem) ((SectionedListAdapter) click.holder).items.get(click.position);
                byte[] code = item.code.getBytes(StandardCharsets.ISO_8859_1);
                byte[] command = new byte[code.length + 3];
                command[1] = -11;
                System.arraycopy(code, 0, command, 2, code.length);
                if (item.id != null && !item.id.isEmpty()) {
                    // A shortcut with a password (the feature string's third field) asks for it
                    // first; SectionedListAdapter.verifyPassword sends the request once it matches.
                    MainActivity.getInstance().runOnUiThread(new app.listener.ActionRunnable2(click.holder, item.name, item.id, command, 0));
                    break;
                }
                new ResultRunnable(command, 5, item.name).run();
                break;
            }
            case 27: {
                // The device's current firmware is shown, and the file is programmed only when
                // the user confirms, the same way as for a device without a version.
                BackgroundTask task = (BackgroundTask) owner;
                DeviceListAdapter adapter = (DeviceListAdapter) ((ClickHandler) task.target).target;
                String platformInfo = String.join("\n", CalibrationFragment.buildPlatformInfo(MainActivity.getInstance().displayHandler.deviceMetadata));
                if (MainActivity.runOnMainAndWait(R.drawable.warning_triangle48, "Device Firmware", platformInfo + "\n\nProgram " + adapter.deviceName + "?", "Program", "Cancel")) {
                    DeviceListAdapter.notifyDeviceChanged((NamedEntry) adapter.devices.get(task.argument), adapter.deviceName);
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
