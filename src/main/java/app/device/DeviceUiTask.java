/*
 * Runnable that either connects MainActivity's Bluetooth receiver to the item's payload (action 0)
 * or, for any other action, disconnects it and shows the download-failed message.
 */
package app.device;

import app.listener.ActionRunnable;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

public final class DeviceUiTask implements Runnable {

    public final int action;

    public final ActionRunnable item;

    public DeviceUiTask(final ActionRunnable item, final int action) {
        this.action = action;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // item.payload serves as the device identifier for both connect and disconnect.
                MainActivity.getInstance().bluetoothReceiver.connect(MainActivity.getInstance(), item.payload);
                return;
            default:
                MainActivity.getInstance().bluetoothReceiver.disconnect(MainActivity.getInstance(), item.payload);

                MainActivity.getInstance().bluetoothReceiver.showMessageOnUi(2131230856,
                        MainActivity.getInstance().getString(R.string.pa1_download_failed));

        }
    }
}
