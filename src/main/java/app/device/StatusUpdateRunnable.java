/*
 * Runnable that updates the discovery screen for a message handler whose target is a
 * DiscoveryThread hosted by BluetoothDiscoverActivity. It writes a status line into the empty-list
 * text and then hands the scanning flag to the activity's scanning UI.
 */
package app.device;

import android.widget.TextView;

import app.discovery.DiscoveryThread;
import app.messaging.MessageHandler;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;

public final class StatusUpdateRunnable implements Runnable {
    public final int mode;
    public final MessageHandler messageHandler;
    public final boolean scanning;

    public StatusUpdateRunnable(MessageHandler messageHandler, int i, boolean z) {
        this.messageHandler = messageHandler;
        this.mode = i;
        this.scanning = z;
    }

    @Override
    public final void run() {
        // Mode 1 shows the tag-name saving text; any other mode shows the scanning text.
        if (this.mode == 1) {
            BluetoothDiscoverActivity bluetoothDiscoverActivity = (BluetoothDiscoverActivity) ((DiscoveryThread) this.messageHandler.target).host;
            TextView textView3 = bluetoothDiscoverActivity.emptyText;
            // The text view may be null; only the text update is skipped, and setScanningUi still
            // runs below.
            if (textView3 != null) {
                textView3.setText("Saving Tag Name");
            }
        } else {
            BluetoothDiscoverActivity bluetoothDiscoverActivity2 = (BluetoothDiscoverActivity) ((DiscoveryThread) this.messageHandler.target).host;
            TextView textView4 = bluetoothDiscoverActivity2.emptyText;
            if (textView4 != null) {
                textView4.setText("Scanning for PA Bluetooth Devices");
            }
        }
        ((BluetoothDiscoverActivity) ((DiscoveryThread) this.messageHandler.target).host).setScanningUi(this.scanning);
    }
}
