/*
 * Runnable that performs one BGX connection step picked by an action code. The steps are saving,
 * disconnecting with a status report, restarting the setup command sequence, connecting, asking to
 * reconnect, starting a command worker thread, or querying the baud rate. The three-argument
 * constructor always selects action 9. Disconnect cases 1 to 4 also post message 124 (arg1 1, obj
 * false) to the discover screen's handler when that handler exists.
 */
package app.device;

import android.content.Context;
import android.util.ArrayMap;

import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.silabs.bgxpress.BGXpressService;

import java.util.ArrayList;

public final class ConnectionCommandTask implements Runnable {
    public final int action;
    public final BgxBluetoothReceiver connection;
    public final Context context;
    /**
     * The device address passed to every BGXpressService and connection call.
     */
    public final String address;


    public ConnectionCommandTask(BgxBluetoothReceiver connection, final String type, final Context connectedBt) {
        action = 9;
        this.connection = connection;
        this.address = type;
        this.context = connectedBt;
    }

    public ConnectionCommandTask(final int type, final Context connectedBt, final String device, final BgxBluetoothReceiver connection) {
        this.action = type;
        this.connection = connection;
        this.context = connectedBt;
        this.address = device;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // lastCommand is set to the text being written, so it matches the command in
                // flight.
                connection.lastCommand = "save\r\n";
                BGXpressService.startActionBGXWriteCommand(context, "save\r\n", address);
                break;
            case 1:
                // Cases 1 and 2 behave alike: disconnect, show the failed-save status and notify
                // the discover screen.
                connection.disconnect(context, address);
                FirmwareSync.showStatusOnUi("Save Tag failed. Please try again.");

                if (BluetoothDiscoverActivity.getHandler() != null) {
                    BluetoothDiscoverActivity.getHandler().obtainMessage(124, 1, 0, false).sendToTarget();
                }

                BluetoothDiscoverActivity.getHandler();
                return;
            case 2:
                connection.disconnect(context, address);
                FirmwareSync.showStatusOnUi("Save Tag failed. Please try again.");

                if (BluetoothDiscoverActivity.getHandler() != null) {
                    BluetoothDiscoverActivity.getHandler().obtainMessage(124, 1, 0, false).sendToTarget();
                }
                break;
            case 3:
                connection.disconnect(context, address);
                FirmwareSync.showStatusOnUi("Save Tag Successful.");

                if (BluetoothDiscoverActivity.getHandler() != null) {
                    BluetoothDiscoverActivity.getHandler().obtainMessage(124, 1, 0, false).sendToTarget();
                }
                break;
            // Same as a failed tag save, but with the config message.
            case 4:
                connection.disconnect(context, address);

                FirmwareSync.showStatusOnUi("Save Config failed. Please try again.");

                if (BluetoothDiscoverActivity.getHandler() != null) {
                    BluetoothDiscoverActivity.getHandler().obtainMessage(124, 1, 0, false).sendToTarget();
                }

                BluetoothDiscoverActivity.getHandler();
                return;
            case 5:
                connection.disconnect(context, address);
                break;
            case 6:
                // Restart the connection setup sequence and send its first two commands
                synchronized (connection) {
                    connection.commandIndex = 0;
                    connection.putDeviceProperty(address, "connectionsetup", "busy");
                    connection.responses = new ArrayMap<>();
                    ArrayList<String> commands = new ArrayList<>();
                    connection.commands = commands;
                    // The first command sets the UART baud rate: 9600 when the terminal screen is
                    // showing, 57600 otherwise. Three more commands follow, four in all.
                    if (MainActivity.currentScreenClass == TerminalFragment.class) {
                        commands.add("set ua b 9600\r\n");
                    } else {
                        commands.add("set ua b 57600\r\n");
                    }
                    connection.commands.add("set bl c t 400\r\n");
                    connection.commands.add("gse 1 1\r\n");
                    connection.commands.add("uartu\r\n");
                    connection.lastCommand = (String) connection.commands.get(connection.commandIndex);
                    // Pending queued tasks are dropped before the sequence restarts.
                    BluetoothTaskQueue.clearQueue();
                    // Commands 0 and 1 are written back to back, while commandIndex stays 0 and
                    // lastCommand names only the first.
                    BGXpressService.startActionBGXWriteCommand(context, (String) connection.commands.get(connection.commandIndex), address);
                    BGXpressService.startActionBGXWriteCommand(context, (String) connection.commands.get(connection.commandIndex + 1), address);
                }
                break;
            case 7:
                // Starts the service-level connect, then the receiver's own connect, for the same
                // address.
                BGXpressService.startActionBGXConnect(context, address);
                connection.connect(context, address);
                break;
            case 8:
                // Blocks on a Reconnect/Close dialog; only Reconnect calls connect.
                if (MainActivity.runOnMainAndWait(R.drawable.pa_utility_wordmark_transparent_background,
                        "Bluetooth Dongle Disconnected",
                        "Would you like to reconnect to the device", "Reconnect",
                        "Close")) {
                    connection.connect(context, address);
                    return;
                }
                return;
            case 9:
                connection.lastCommand = "uartu\r\n";
                // Any earlier worker is interrupted before a new CommandThread with 200 is
                // created.
                if (connection.workerThread != null) {
                    connection.workerThread.interrupt();
                }
                // The new thread is stored on MainActivity's bluetoothReceiver but started through
                // connection.workerThread, so this relies on connection being that same receiver.
                MainActivity.getInstance().bluetoothReceiver.workerThread = new CommandThread(connection, 200,
                        address);
                connection.workerThread.start();
                BGXpressService.startActionBGXWriteCommand(context, "uartu\r\n", address);

                break;
            default:
                // Any other code clears the queue and asks the device for its baud setting.
                connection.lastCommand = "get ua b\r\n";

                BluetoothTaskQueue.clearQueue();

                BGXpressService.startActionBGXWriteCommand(context, "get ua b\r\n", address);
        }
    }
}
