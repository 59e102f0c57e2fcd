/*
 * Runnable with two modes chosen by the constructor. Mode 0 writes one setup command from the
 * connection's list to the device. Mode 1 shows a blocking connection-error dialog and queues a
 * CallbackTask with 0 for Reconnect or 1 for Close.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.silabs.bgxpress.BGXpressService;

public final class CommandSendTask implements Runnable {
    public final int action;
    public final BgxBluetoothReceiver connection;
    /**
     * Holds a Context in mode 0 but the received-data string in mode 1, where it is not read.
     */
    public final Object context;
    /**
     * The command list index in mode 0; in mode 1 it is the error code, shown in the dialog and
     * passed to getErrorText.
     */
    public final int index;

    public final String message;

    public CommandSendTask(int type, Context connectedBt, String device, BgxBluetoothReceiver connection) {
        this.action = 0;
        this.connection = connection;
        this.index = type;
        this.context = connectedBt;
        this.message = device;
    }

    public CommandSendTask(BgxBluetoothReceiver deviceConnection, String device, int receive, String receivedData) {
        this.action = 1;
        this.connection = deviceConnection;
        this.message = device;
        this.index = receive;
        this.context = receivedData;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // lastCommand is set to the same list entry before the write starts, so it names
                // the command just sent.
                connection.lastCommand = (String) connection.getCommands().get(index);
                BGXpressService.startActionBGXWriteCommand(((Context) context), (String) connection.getCommands().get(index), message);
                Log.d("BXg_command_sent", (String) connection.getCommands().get(index));

                break;
            default:
                if (MainActivity.runOnMainAndWait(R.drawable.pa_utility_wordmark_transparent_background,
                        "Connection Error",
                        "An Error occurred while trying to connect to (" + message + ")\n\nError Code: (" + index
                                + ")\nError Message: \"" + connection.getErrorText(index)
                                + "\"\n\nWould you like to try and reconnect?",
                        "Reconnect", "Close")) {
                    BluetoothTaskQueue.execute(new CallbackTask(this, 0));
                    return;
                }
                BluetoothTaskQueue.execute(new CallbackTask(this, 1));


        }
    }
}
