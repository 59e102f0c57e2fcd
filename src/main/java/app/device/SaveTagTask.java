/*
 * Runnable for the end of a tag save: action 0 disconnects, action 1 disconnects and reports
 * failure to the discover screen, and any other action writes one encoded command to the device.
 */
package app.device;

import android.content.Context;
import android.os.SystemClock;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;
import com.silabs.bgxpress.BGXpressService;

public final class SaveTagTask implements Runnable {
    public final int action;
    public final Context context;
    public final String address;

    public SaveTagTask(final Context connectedBt, final int type, final String device) {
        this.action = type;
        this.context = connectedBt;
        this.address = device;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity.getInstance().bluetoothReceiver.disconnect(context, this.address);
                break;

            case 1:
                MainActivity.getInstance().bluetoothReceiver.disconnect(context, this.address);
                // Pauses 100 ms after disconnecting before the failure is reported.
                SystemClock.sleep(100);

                FirmwareSync.showStatusOnUi("Save Tag failed. Please try again.");

                // Two messages go to the discover screen's handler, first 124 with arg1 1 and
                // false, then 126; each is sent only if the handler exists.
                if (BluetoothDiscoverActivity.getHandler() != null) {
                    BluetoothDiscoverActivity.getHandler().
                            obtainMessage(124, 1, 0, false).sendToTarget();
                }

                if (BluetoothDiscoverActivity.getHandler() != null) {
                    BluetoothDiscoverActivity.getHandler().obtainMessage(126).sendToTarget();
                }
                return;

            default:
                MainActivity.getInstance().displayHandler.getClass();
                byte[] commandBytes = new byte[DisplayProtocolHandler.encodeCommand('ñ').length];
                // The command character is ESC on the terminal screen and 'ñ' elsewhere;
                // DisplayProtocolHandler encodes it and the bytes are written raw. The array
                // allocated first is replaced in both branches.
                if (MainActivity.currentScreenClass == TerminalFragment.class) {
                    MainActivity.getInstance().displayHandler.getClass();
                    commandBytes = DisplayProtocolHandler.encodeCommand('\u001b');
                } else {
                    MainActivity.getInstance().displayHandler.getClass();
                    commandBytes = DisplayProtocolHandler.encodeCommand('ñ');
                }
                BGXpressService.startActionBGXWriteByteArray(this.context, commandBytes, this.address);
                break;
        }
    }
}
