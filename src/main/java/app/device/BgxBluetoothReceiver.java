/*
 * Receives Android broadcasts from the BGXpress service and the Bluetooth adapter, parses device
 * command replies and chooses the next connection-setup step. onReceive takes one of two paths.
 * While BluetoothDiscoverActivity.isActive is set, it handles scan, bus-mode, error, status and
 * data intents itself and returns. Otherwise it checks adapter state changes and then handles a
 * separate set of intents, queuing data for PacketDispatchTask. handleData strips a nine-byte
 * reply header, joins replies that span several packets in receiveBuffer, and uses the result code
 * and the last command to queue the next task on BluetoothTaskQueue. Device records are HashMaps
 * in devices keyed by "uuid", read and written through getDeviceProperty and putDeviceProperty.
 * Bus-mode broadcasts act only when they match the targetMode set by startCommandThread.
 */
package app.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;

import com.lanrovan.pa.utility.BluetoothCommunicationService;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;
import com.silabs.bgxpress.BGXpressService;

import com.silabs.bgxpress.BGX_CONNECTION_STATUS;
import com.silabs.bgxpress.BGXpressService.BGXPartID;
import app.calibration.ConfigScanFragment;
import app.work.result.ResultRunnable;
import app.device.update.BootloaderFragment;
import app.device.update.ProgrammingController;
import app.polling.PollingSession;
import app.session.SessionManager;
import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives BGX service and adapter broadcasts, parses command replies and drives connection setup.
 * Shared state lives on MainActivity.getInstance().bluetoothReceiver, and most accessors lock on that
 * instance.
 */
public final class BgxBluetoothReceiver extends BroadcastReceiver {
    /**
     * Last complete reply payload from handleData: set to "" when a reply starts arriving in
     * pieces, and to the joined text when the last piece arrives.
     */
    public String response;

    public final int maxBufferSize = 787;

    /**
     * When true, a DISCONNECTED status in the non-discovery path stops
     * BluetoothCommunicationService and clears this flag again, so it takes effect once per
     * setting.
     */
    public boolean stopOnDisconnect=false;

    /**
     * Last bus mode reported by a mode-state-change broadcast, written through setBusMode; in the
     * discovery path a mode-1 broadcast resets it to 0 before requesting mode 3.
     */
    public int busMode = 0;
    /**
     * Mode requested by startCommandThread; mode-change handling only acts when busMode equals it.
     */
    public int targetMode = 0;
    /**
     * Thread started by startCommandThread while a bus-mode write is outstanding; the mode-change
     * handlers interrupt it and set it to null once the requested mode is reported.
     */
    public CommandThread commandThread = null;
    /**
     * Set through setPendingWorker; handleData interrupts and clears it after a baud reply that
     * already matches, a "uartu" reply, and a successful "set ua b" reply.
     */
    public CommandThread pendingThread = null;
    /**
     * Interrupted and cleared only after a successful "uartu" reply.
     */
    public CommandThread workerThread  = null;
    /**
     * Not read or written elsewhere in this class.
     */
    public boolean connectPending = false;
    /**
     * Not read or written elsewhere in this class.
     */
    public boolean awaitingResponse = false;
    /**
     * Each entry is a HashMap matched by its "uuid" value; the keys written here are name lookups
     * plus "connectionstate", "currentbusmode", "hasActiveConnection", "connectionsetup" and
     * "wasInspected".
     */
    public ArrayList devices = new ArrayList();
    /**
     * Read under the receiver lock to pick the setup path for "save" replies, remote command mode,
     * connection errors and disconnects; it is cleared together with pendingAddress and
     * pendingName on DISCONNECTED and on a discovery-path connection error.
     */
    public boolean awaitingSetup = false;
    /**
     * Cleared together with awaitingSetup and pendingName under the receiver lock.
     */
    public String pendingAddress = null;
    public String pendingName = null;
    /**
     * Written by setScanning from the "isscanning" extra of each scan-mode-change broadcast.
     */
    public boolean scanning = false;
    /**
     * Lowest bootloader version for which the DMS versions broadcast is examined; it is unboxed
     * for the >= comparison.
     */
    public final Integer minVersion = 1229;
    /**
     * Holds a reply payload while it arrives in pieces; the first piece replaces it with a new
     * StringBuilder and later pieces are appended under this receiver's lock.
     */
    public StringBuilder receiveBuffer = null;
    /**
     * Filled by initErrorMessages with Integer keys produced by autoboxing, so getErrorText can
     * look codes up with a plain int.
     */
    public HashMap errorMessages = new HashMap();
    /**
     * True from the first piece of a reply longer than its packet until the piece that reaches
     * expectedLength; while true, handleData skips the header check.
     */
    public boolean receivingChunks = false;
    /**
     * Characters of payload received so far for the current reply, header excluded; zeroed by
     * resetReceiveState.
     */
    public int receivedLength = 0;
    /**
     * Payload length read from the five header digits of the first packet; zeroed by
     * resetReceiveState.
     */
    public long expectedLength = 0L;
    /**
     * Set by connect when the device must be disconnected first; onDisconnected clears it and
     * queues ConnectionCommandTask 7 instead of the auto-reconnect or message-only branches.
     */
    public boolean connectRequested = false;
    /**
     * Created by connect; the stream-mode handler interrupts and clears it when setup completes,
     * but only if it is still alive.
     */
    public ConnectThread connectThread = null;
    /**
     * Not read or written elsewhere in this class.
     */
    public int lastDeviceCount = 0;
    public int stableScanCount = 0;
    /**
     * Target UART baud; the reply to "get ua b" is checked for its decimal text by substring, and
     * "set ua b" commands are built from it.
     */
    public int baudRate = 57600;
    /**
     * Baud retry flag: set after a failed "set ua b" reply. In remote command mode it is cleared
     * and a new "set ua b" command is queued; in stream mode it queues ActionRunnable2 with 5
     * instead of completing setup.
     */
    public boolean busyFlag = false;
    /**
     * Setup command list; null means no list is running, which is what lets the single-command
     * branches of handleData act.
     */
    public ArrayList commands = null;
    /**
     * Maps each answered list command to "true"; the stream-mode handler finishes setup only when
     * its size equals the size of commands and no value is "false".
     */
    public ArrayMap responses = new ArrayMap();
    /**
     * Must contain the current list entry before a reply counts toward commandIndex; a "save"
     * reply sets it to "".
     */
    public String lastCommand = "";
    /**
     * Position in commands of the command whose reply is awaited; it only advances on an accepted
     * reply.
     */
    public int commandIndex = 0;

    /**
     * Static, so it writes the shared instance's field rather than the field of whichever receiver
     * calls it.
     */
    public static void setPendingWorker(CommandThread worker)
    {
        MainActivity.getInstance().bluetoothReceiver.pendingThread = worker;

    }

    /**
     * Only four screen classes get a message, each with its own index 0 to 3 for
     * StatusMessageRunnable; on any other current screen the message is dropped. The runnable is
     * posted with runOnUiThread, so this can be called from worker threads.
     */
    public static void showMessageOnUi(int type, String message)
    {
        Class screenClass = MainActivity.currentScreenClass;
        if(screenClass == MainFragment.class) {
            MainActivity.getInstance().runOnUiThread(new StatusMessageRunnable(message, type, 0));
        }
        else if(screenClass == TerminalFragment.class)
        {
            MainActivity.getInstance().runOnUiThread(new StatusMessageRunnable(message, type, 1));
        }
        else if(screenClass == BootloaderFragment.class)
        {
            MainActivity.getInstance().runOnUiThread(new StatusMessageRunnable(message, type, 2));
        }
        else if(screenClass == ConfigScanFragment.class)
        {
            MainActivity.getInstance().runOnUiThread(new StatusMessageRunnable(message, type, 3));
        }

    }

    /**
     * Shows the app's string resource with the error icon through showMessageOnUi, so it appears
     * only on the four screens handled there.
     */
    public static void showCommandError() {
        // Alert user to an error condition.
        String newMessage = MainActivity.getInstance().getString(2132017201);
        showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_error_outline_24, newMessage);
    }

    /**
     * Returns the "name" of the first record whose "uuid" equals address, or address unchanged
     * when none matches; for example an unknown address comes back as itself. A matching record
     * without a name gives null.
     */
    public static String lookupDeviceName(String address)
    {
        for(int i = 0; i<MainActivity.getInstance().bluetoothReceiver.getDevices().size(); i++) {
            String uuid = (String)((HashMap)MainActivity.getInstance().bluetoothReceiver.getDevices().get(i)).get("uuid");
            if (uuid != null) {
                if (uuid.equals(address)) {
                    address = (String)((HashMap)MainActivity.getInstance().bluetoothReceiver.getDevices().get(i)).get("name");
                    break;
                }
            }
        }
        return address;
    }

    /**
     * Clears the list on the shared instance; when this is that instance, the synchronized
     * modifier and getCommands use the same lock.
     */
    public final synchronized void clearCommands() {
        MainActivity.getInstance().bluetoothReceiver.commands = null;
    }

    /**
     * Synchronized so that the reads of busMode in the mode-change handlers, which lock on the
     * shared instance, see the stored value.
     */
    public final synchronized void setBusMode(int mode)
    {
        busMode = mode;

    }

    /**
     * Reply layout: byte 0 'R', byte 1 a result digit, bytes 2 to 6 the payload length, bytes 7
     * and 8 CR LF, payload from byte 9. Worked example: "R000012\r\n" followed by "Hello" gives
     * expectedLength 12 and receivedLength 5, so the five characters are buffered. A next packet "
     * world!" brings receivedLength to 12, and response becomes "Hello world!". A reply that spans
     * packets returns once it is joined, so the command-specific handling below runs only for
     * replies that fit in one packet.
     */
    public final void handleData(Context context, byte[] data, String dataAsString, String deviceAddress, String command)
    {
        // Read once, so a continuation packet skips the header check that follows; any packet that
        // is not a header and arrives while not chunking is dropped.
        boolean chunking = receivingChunks;
        int resultCode = 0;

        // A new response starts with an 'R', a result code, five length digits and CR LF
        if((!chunking) && ((data.length <= 8) || (data[0] != (byte)'R') || (data[7] != 13) || (data[8] != 10)))
        {
            return;
        }

        // getNumericValue maps '0' to '9' to 0 to 9. A letter such as 'A' gives 10, and other
        // characters give -1, so both fall to the default case.
        int code = Character.getNumericValue(data[1]);
        // Continuation pieces are counted in characters of dataAsString, not in bytes, when
        // compared against expectedLength.
        if(receivingChunks)
        {

            receivedLength += dataAsString.length();

            if (receivedLength < expectedLength) {
                synchronized(this)
                {
                    receiveBuffer.append(dataAsString);
                }

                receivingChunks = true;
                return;
            }
            // This piece reaches or passes expectedLength, so it is appended whole and the buffer
            // becomes the response before the counters are reset.
            receivingChunks = false;
            synchronized(this)
            {
                receiveBuffer.append(dataAsString);
            }
            String assembled;
            synchronized(this)
            {
                assembled = receiveBuffer.toString();
            }
            this.response = assembled;
            resetReceiveState();

            logResult("Success");
            synchronized(this)
            {
            }
            return;
        }

        // Code 0 is success. Code 1 counts as success only when the command contained "gse 1 1"
        // with CR LF; resultCode then stays 0. Every other code is logged by name and stored in
        // resultCode for the branches below.
        switch (code) {
            case 0: {
                Log.d("receiveData", "Success");

                byte[] lengthBytes = new byte[5];
                System.arraycopy(data, 2, lengthBytes, 0, 5);

                try {
                    // A non-numeric length field ends the reply here without a result, so none of
                    // the command branches below run.
                    expectedLength = Long.parseLong(new String(lengthBytes, StandardCharsets.UTF_8));
                } catch (NumberFormatException e) {
                    resetReceiveState();
                    Log.e("receiveData", "Parse Error");
                    logResult("Parse Error");
                    return;
                }

                // Subtracts the nine header characters, so receivedLength counts payload only.
                receivedLength += dataAsString.length() - 9;

                // The first packet holds less payload than announced: it is kept in a fresh
                // receiveBuffer and the rest is awaited in continuation packets.
                if (receivedLength < expectedLength) {
                    byte[] payload = new byte[data.length - 9];

                    if ((data.length - 9) >= 0) System.arraycopy(data, 9, payload, 0, data.length - 9);

                    this.response = "";
                    String firstChunk = new String(payload, StandardCharsets.UTF_8);
                    synchronized(this)
                    {
                        receiveBuffer = new StringBuilder(firstChunk);
                    }
                    receivingChunks = true;
                    return;
                }
                // We have all the data we were expecting -- unset any chunking status
                receivingChunks = false;

                // Clamps the copy to the announced length. With expectedLength 3 and 15 bytes in
                // the packet, only bytes 9 to 11 are kept and the last three bytes are dropped.
                int payloadLength = (int) Math.max(0L, Math.min(expectedLength, (long) (data.length - 9)));
                byte[] payload = new byte[payloadLength];

                if ((data.length - 9) >= 0) System.arraycopy(data, 9, payload, 0, payloadLength);

                this.response = new String(payload, StandardCharsets.UTF_8);
                this.response = new String(payload, StandardCharsets.UTF_8);
                resetReceiveState();
                logResult("Success");
                resultCode = code;
                break;
            }
            case 1:
                // This command's failure code is treated as success, so the later branches see
                // resultCode 0.
                if((command != null) && (command.contains("gse 1 1" + "\r" + "\n"))) {
                    resetReceiveState();
                    logResult("Success");
                    break;
                }
                resetReceiveState();
                Log.e("receiveData", "Command Failed");
                logResult("Command Failed");
                resultCode = code;
                break;
            case 2:
                resetReceiveState();
                Log.e("receiveData", "Parse Error");
                logResult("Parse Error");
                resultCode = code;
                break;
            case 3:
                resetReceiveState();
                Log.e("receiveData", "Unknown Command " + dataAsString);
                logResult("Unknown Command");
                resultCode = code;
                break;
            case 4:
                resetReceiveState();
                Log.e("receiveData", "Too Few Arguments");
                logResult("Too Few Arguments");
                resultCode = code;
                break;
            case 5:
                resetReceiveState();
                Log.e("receiveData", "Too Many Arguments");
                logResult("Too Many Arguments");
                resultCode = code;
                break;
            case 6:
                resetReceiveState();
                Log.e("receiveData", "Unknown Variable or Option");
                logResult("Unknown Variable or Option");
                resultCode = code;
                break;
            case 7:
                resetReceiveState();
                Log.e("receiveData", "Invalid Argument");
                logResult("Invalid Argument");
                resultCode = code;
                break;
            case 8:
                resetReceiveState();
                Log.e("receiveData", "Timeout");
                logResult("Timeout");
                resultCode = code;
                break;
            case 9:
                resetReceiveState();
                Log.e("receiveData", "Security Mismatch");
                logResult("Security Mismatch");
                resultCode = code;
                break;
            default:
                resetReceiveState();
                Log.e("receiveData", "Unknown not listed");
                logResult("Unknown not listed");
                resultCode = code;
                break;
        }

        synchronized(this)
        {
        }
        synchronized(this)
        {
        }

        // Baud query reply, handled only when no command list is running. The loop returns at the
        // first digit it finds, so it only tests whether the reply has any digit. Example: reply
        // "115200" with baudRate 57600 does not contain "57600", so "set ua b 57600" with CR LF is
        // queued. A reply already containing the rate clears pendingThread and queues
        // ConnectionCommandTask.
        if((command != null) && (command.contains("get ua b" + "\r" + "\n")) && (getCommands() == null))
        {
            if((response != null) && (!response.isEmpty())) {
                char[] chars = response.toCharArray();
                for (char c : chars) {
                    if (Character.isDigit(c)) {
                        String baudStr = response;
                        Log.d("GETUARTBAUD", "Current BGX Baud Rate " + baudStr);
                        if (!baudStr.contains(String.valueOf(getBaudRate()))) {
                            String setBaudCommand = "set ua b " + getBaudRate() + "\r\n";
                            BluetoothTaskQueue.execute(new app.listener.ActionRunnable2(this, deviceAddress, setBaudCommand, baudStr, 5));
                            return;
                        }
                        if (pendingThread != null) {
                            pendingThread.interrupt();
                            pendingThread = null;
                        }
                        BluetoothTaskQueue.execute(new ConnectionCommandTask(this, deviceAddress, context));
                        return;
                    }
                }
            }
            // Reached when the reply is empty or has no digit; lastCommand is set to the baud
            // query so the list check below can match it.
            lastCommand = "get ua b" + "\r" + "\n";
            return;
        }

        // On failure the current baud is recorded as 0. On success the new rate is recorded,
        // workerThread is stopped, and the queue is cleared before ActionRunnable2 6 so no earlier
        // queued task runs first.
        if((command != null) && (command.contains("uartu" + "\r" + "\n")) && (getCommands() == null)) {
            if(pendingThread != null) {
                pendingThread.interrupt();
                setPendingWorker(null);
            }
            if(resultCode != 0)
            {
                Log.w("BluetoothExpressBroad", "Unable to initiate new baud rate  of " + getBaudRate());
                BootloaderProgrammer.setCurrentBaud(0);
            }
            else {
                if(workerThread != null) {
                    workerThread.interrupt();
                    MainActivity.getInstance().bluetoothReceiver.workerThread = null;
                }
                BootloaderProgrammer.setCurrentBaud(getBaudRate());
                BluetoothTaskQueue.clearQueue();
                BluetoothTaskQueue.execute(new ActionRunnable2(this, deviceAddress, 6));
            }
        }
        else if((command != null) && (command.contains("set ua b ")) && (getCommands() == null))
        {
            // Success continues with ConnectionCommandTask 10. Failure sets the shared busyFlag,
            // records baud 0 and queues ActionRunnable2 0. The flag then makes the next stream or
            // remote mode broadcast retry the baud change instead of continuing setup.
            if(resultCode == 0) {
                if(pendingThread != null) {
                    pendingThread.interrupt();
                    setPendingWorker(null);
                }
                BluetoothTaskQueue.execute(new ConnectionCommandTask(10, context, deviceAddress, this));
            }
            else{
                BgxBluetoothReceiver receiver = MainActivity.getInstance().bluetoothReceiver;
                synchronized (receiver) {
                    receiver.busyFlag = true;
                }
                BootloaderProgrammer.setCurrentBaud(0);
                BluetoothTaskQueue.clearQueue();
                BluetoothTaskQueue.execute(new ActionRunnable2(this, deviceAddress, 0));
            }
        }
        else if((command != null) && (command.contains("set sy d n")) && (getCommands() == null))
        {
            // The result code alone chooses ConnectionCommandTask 0 for success or 1 for failure.
            if(resultCode == 0)
            {
                BluetoothTaskQueue.execute(new ConnectionCommandTask(0, context, deviceAddress, this));
            }
            else
            {
                BluetoothTaskQueue.execute(new ConnectionCommandTask(1, context, deviceAddress, this));
            }
        }
        else if((command != null) && command.contains("save" + "\r" + "\n")) {
            // Unlike the branches above, this one runs even while a command list is active. During
            // setup it clears the list and responses, then queues task 3 on success or 2 on
            // failure; outside setup only a failure queues task 4.
            lastCommand = "";
            BgxBluetoothReceiver receiver = MainActivity.getInstance().bluetoothReceiver;
            boolean setupPending;
            synchronized (receiver) {
                setupPending = receiver.awaitingSetup;
            }
            if(setupPending) {
                clearCommands();
                responses.clear();
                if(resultCode != 0) {
                    BluetoothTaskQueue.execute(new ConnectionCommandTask(2, context, deviceAddress, this));
                }
                else {
                    BluetoothTaskQueue.execute(new ConnectionCommandTask(3, context, deviceAddress, this));
                }
            }
            else {
                if(resultCode != 0) {
                    BluetoothTaskQueue.execute(new ConnectionCommandTask(4, context, deviceAddress, this));
                }
            }
        }
        else {
            // Walks the command list one reply at a time. A reply counts only when lastCommand
            // contains the current entry and no recorded key already contains that entry; if the
            // same text appears twice in the list, the second reply is ignored and the index stops
            // advancing. Example with two entries: accepting the first reply stores it as "true",
            // sets commandIndex to 1 and sends the second entry; accepting the second makes the
            // index 2, which ends the list with ActionRunnable2 2.
            if(getCommands() != null) {

                try {
                    if (lastCommand.contains((String) getCommands().get(commandIndex))) {
                        String currentCommand = (String) getCommands().get(commandIndex);
                        boolean isolation = false;
                        for (int j = 0; j < responses.size(); j++) {
                            if (((String) responses.keyAt(j)).contains(currentCommand)) {
                                isolation = true;
                                break;
                            }
                        }
                        if (!isolation) {
                            // The two named commands are accepted even with a non-zero result; any
                            // other failure clears responses and the list and queues
                            // ActionRunnable2 1.
                            if ((resultCode == 0) || (lastCommand.equalsIgnoreCase("gge 1")) || (lastCommand.equalsIgnoreCase("gse 1 1" + "\r" + "\n"))) {
                                responses.put(currentCommand, "true");
                                commandIndex++;
                                if (commandIndex >= getCommands().size()) {
                                    // every command of the list has been answered
                                    BluetoothTaskQueue.clearQueue();
                                    BluetoothTaskQueue.execute(new ActionRunnable2(this, deviceAddress, 2));
                                } else {
                                    int finalCommand = commandIndex;
                                    BluetoothTaskQueue.execute(new CommandSendTask(finalCommand, context, deviceAddress, this));
                                }
                            } else {
                                responses.clear();
                                clearCommands();
                                BluetoothTaskQueue.execute(new ActionRunnable2(this, deviceAddress, 1));
                                // this has failed us, consider this an error and abort
                            }

                        }
                    }
                }
                catch(IndexOutOfBoundsException e)
                {
                    // Reached when commandIndex is past the end of the list; the reply is then
                    // ignored and no task is queued.
                    e.printStackTrace();
                }

            }
        }

    }

    public final void logResult(String msg)
    {
        if (!msg.contains("Success"))
        {
            synchronized(this)
            {
            }
        }
        else
        {
            synchronized (this)
            {
            }
        }
    }

    /**
     * This writes BGXpressService.commandBusy under the class lock and leaves this receiver's busyFlag field
     * untouched. That field is the baud retry flag read in the mode-change handling.
     */
    public final synchronized void setBusyFlag(boolean busy)
    {
        synchronized (BGXpressService.class) {
            BGXpressService.commandBusy = busy;
        }
    }

    /**
     * Synchronized so that the flag is written under the same lock as the other receiver state.
     */
    public final synchronized void setScanning(boolean scanning)
    {
        this.scanning = scanning;
    }

    /**
     * Clears queued tasks before choosing a path. A DISCONNECTING state goes to the connect branch
     * too, because the first test excludes it. A CONNECTED or CONNECTING state always takes the
     * first branch, since neither is null, DISCONNECTED or DISCONNECTING. The ConnectThread is
     * only created after the connect request.
     */
    public final synchronized void connect(Context context, String address)
    {
        BluetoothTaskQueue.clearQueue();
        BGX_CONNECTION_STATUS state = BGXpressService.getBGXDeviceConnectionStatus(address);

        // A device with a live state goes to startActionBGXDisconnect with connectRequested set, and
        // onDisconnected then queues the restart. A null or disconnected state goes straight to
        // BGXpressService.startActionBGXConnect.
        if ((state != null) && (state != BGX_CONNECTION_STATUS.DISCONNECTED) && (state != BGX_CONNECTION_STATUS.DISCONNECTING))
        {
            connectRequested = true;
            BGXpressService.startActionBGXDisconnect(context, address);
        }
        else if((state != BGX_CONNECTION_STATUS.CONNECTED) && (state != BGX_CONNECTION_STATUS.CONNECTING))
        {
            String type = getDeviceProperty(address, "name");
            if(type != null)
            {
                type.equals("");
            }

            BGXpressService.startActionBGXConnect(context, address);
            connectThread = new ConnectThread(this, address);
        }
    }

    /**
     * Marks every record "wasInspected" "false" after clearing the queue, then queues SaveTagTask
     * 0 for each record that has a uuid; records without one are marked but get no task.
     */
    public final synchronized void inspectDevices(Context context)
    {
        BluetoothTaskQueue.clearQueue();
        for(int i = 0; i<getDevices().size(); i++) {
            String uuid = (String)((HashMap)getDevices().get(i)).get("uuid");
            ((HashMap)getDevices().get(i)).put("wasInspected", "false");
            if (uuid != null) {
                BluetoothTaskQueue.execute(new SaveTagTask(context, 0, uuid));
            }
        }
    }

    /**
     * A null status also passes the check, so a device the service does not know still gets a
     * disconnect request; queued tasks are dropped first in every case.
     */
    public final synchronized void disconnect(Context context, String address)
    {
        BluetoothTaskQueue.clearQueue();
        BGX_CONNECTION_STATUS state = BGXpressService.getBGXDeviceConnectionStatus(address);
        if ((state != BGX_CONNECTION_STATUS.DISCONNECTED) && (state != BGX_CONNECTION_STATUS.DISCONNECTING))
        {
            BGXpressService.startActionBGXDisconnect(context, address);
        }
    }

    /**
     * Teardown runs in this order: cancel any initialized programming run, stop the active polling
     * session, reset indicators, shortcut queues and device properties, then record the new state.
     * The session's handler callbacks are removed and its callback nulled before stop(), and
     * activeSession is cleared under the manager's lock. The last step depends on connectRequested
     * and BleConfig.autoReconnect: restart with task 7, reconnect with task 8 plus a message, or
     * show the message only.
     */
    public final void onDisconnected(Context context, String deviceAddress, BGX_CONNECTION_STATUS newStatus)
    {
        if((MainActivity.getInstance().programmingController != null) && (MainActivity.getInstance().programmingController.initialized))
        {
            ProgrammingController controller = MainActivity.getInstance().programmingController;
            synchronized (controller) {
                controller.cancelled = true;
            }
        }

        if(MainActivity.getInstance().sessionManager.getActiveSession() != null)
        {
            PollingSession session = MainActivity.getInstance().sessionManager.getActiveSession();
            ((Handler) session.handler).removeCallbacksAndMessages(null);
            session.callback = null;
            MainActivity.getInstance().sessionManager.getActiveSession().stop();
            SessionManager manager = MainActivity.getInstance().sessionManager;
            synchronized (manager) {
                manager.activeSession = null;
            }
        }

        // Clear the relevant variables and settings
        MainActivity.getInstance().bluetoothIndicator.setConnected(false);
        BleConfig.setConnected(false);
        ShortcutListFragment.notMessages = new ArrayList();
        ShortcutListFragment.queuedMessages = new ArrayList();
        putDeviceProperty(deviceAddress, "currentbusmode", "UNKNOWN_MODE");
        putDeviceProperty(deviceAddress, "hasActiveConnection", "false");
        BleConfig.connectionStage = 0;

        Log.d("bgx_dbg", "DeviceDetails - connection state changed to DISCONNECTED");
        MainActivity.bleDeviceAddress = null;
        MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
        // A pending connect request wins over auto-reconnect, and the flag is cleared so the
        // restart happens once.
        if(connectRequested)
        {
            connectRequested = false;
            // we can restart it
            BluetoothTaskQueue.execute(new ConnectionCommandTask(7, context, deviceAddress, this));
        }
        else
        {
            if(BleConfig.autoReconnect)
            {
                BleConfig.setConnected(false);
                putDeviceProperty(deviceAddress, "hasActiveConnection", "false");
                BleConfig.connectionStage = 0;

                Log.d("bgx_dbg", "DeviceDetails - connection state changed to DISCONNECTED");
                MainActivity.bleDeviceAddress = null;

                BluetoothTaskQueue.execute(new ConnectionCommandTask(8, context, deviceAddress, this));
                showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_error_outline_24, MainActivity.getInstance().getString(2132017201));
                MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
            }
            else {
                BleConfig.setConnected(false);
                showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_error_outline_24, MainActivity.getInstance().getString(2132017201));
                MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
            }
        }
    }

    /**
     * Code 0 returns "" and an unmapped code returns "Unknown Error"; for example 0x08 gives
     * "Connection Timeout". The -99 default used when an error intent has no "status" extra also
     * gives "Unknown Error".
     */
    public final synchronized String getErrorText(int code)
    {
        if (code == 0)
        {
            return "";
        }
        else if (errorMessages.containsKey(code) == false)
        {
            return "Unknown Error";
        }
        return (String)errorMessages.get(code);
    }

    /**
     * Reverses updateConnectionState's strings. An address with no record returns "" from
     * getDeviceProperty, which matches no case, so the result is null. The "UNKNWON" default
     * written by updateConnectionState also gives null.
     */
    public final synchronized BGX_CONNECTION_STATUS parseConnectionState(String deviceAddress)
    {
        String status = getDeviceProperty(deviceAddress, "connectionstate");
        if(status != null)
        {
            int cS = -1;
            switch(status)
            {
                case "DISCONNECTED":
                    cS = 0;
                    break;
                case "DISCONNECTING":
                    cS = 1;
                    break;
                case "INTERROGATING":
                    cS = 2;
                    break;
                case "CONNECTING":
                    cS = 3;
                    break;
                case "CONNECTED":
                    cS = 4;
                    break;
                case "CONNECTIONTIMEDOUT":
                    cS = 5;
                    break;
                default:
                    break;
            }
            if(cS == 0)
            {
            return BGX_CONNECTION_STATUS.DISCONNECTED;
            }
            else if(cS == 1)
            {
                return BGX_CONNECTION_STATUS.DISCONNECTING;
            }
            else if(cS == 2)
            {
                return BGX_CONNECTION_STATUS.INTERROGATING;
            }
            else if(cS == 3)
            {
                return BGX_CONNECTION_STATUS.CONNECTING;
            }
            else if(cS == 4)
            {
                return BGX_CONNECTION_STATUS.CONNECTED;
            }
            else if(cS == 5)
            {
                return BGX_CONNECTION_STATUS.CONNECTIONTIMEDOUT;
            }
        }
        return null;
    }

    /**
     * Replaces the whole map each call, so repeated calls leave no duplicates. Until this runs,
     * getErrorText returns "Unknown Error" for every non-zero code.
     */
    public final synchronized void initErrorMessages()
    {

        errorMessages = new HashMap();
        errorMessages.put(0x01, "Unknown BLE Command");
        errorMessages.put(0x02, "Unknown Connection Identifier");
        errorMessages.put(0x05, "Authentication Failed");
        errorMessages.put(0x06, "Pin or Key Missing");
        errorMessages.put(0x07, "Memory Capacity Exceeded");
        errorMessages.put(0x08, "Connection Timeout");
        errorMessages.put(0x0c, "Command Disallowed");
        errorMessages.put(0x12, "Invalid BLE Command Parameters");
        errorMessages.put(0x13, "Remote User Terminated Connection");
        errorMessages.put(0x14, "Remote Termination Due To Low Resources");
        errorMessages.put(0x15, "Remote Termination Due To Power Off");
        errorMessages.put(0x16, "Local Host Terminated Connection");
        errorMessages.put(0x1a, "Unsupported Remote Feature");
        errorMessages.put(0x1e, "Invalid LMP Parameters");
        errorMessages.put(0x1f, "Unspecified Error");
        errorMessages.put(0x22, "LMP Response Timeout");
        errorMessages.put(0x24, "LMP PDU Not Allowed");
        errorMessages.put(0x28, "Instant Passed");
        errorMessages.put(0x29, "Pairing With Unit Key Unsupported");
        errorMessages.put(0x2a, "Different Transaction Collision");
        errorMessages.put(0x3a, "Controller Busy");
        errorMessages.put(0x3b, "Connection Interval Unacceptable");
        errorMessages.put(0x3c, "Directed Advertiser Timeout");
        errorMessages.put(0x3d, "Connection Terminated Due To Mic Failure");
        errorMessages.put(0x3e, "Connection Failed To Be Established");
        errorMessages.put(0x80, "Bluetooth BLE No Resources");
        errorMessages.put(0x81, "Bluetooth BLE Internal Error");
        errorMessages.put(0x82, "Bluetooth BLE Wrong State");
        errorMessages.put(0x83, "Bluetooth BLE Database Full");
        errorMessages.put(0x84, "Bluetooth BLE is Busy");
        errorMessages.put(0x85, "Bluetooth BLE Error");
        errorMessages.put(0x87, "Bluetooth BLE Illegal Parameter");
        errorMessages.put(0x89, "Bluetooth BLE Authentication Fail");
    }

    /**
     * Records the status as text on the device record, so it is lost for addresses not in devices.
     * DISCONNECTED and DISCONNECTING also clear MainActivity.bleDeviceAddress. A null status
     * throws from the switch before anything is written.
     */
    public final synchronized void updateConnectionState(String address, BGX_CONNECTION_STATUS status)
    {
        switch(status)
        {
            case CONNECTIONTIMEDOUT:
                // The connection timed out
                putDeviceProperty(address, "connectionstate", "CONNECTIONTIMEDOUT");
                break;
            case CONNECTED:
                // We are connected
                putDeviceProperty(address, "connectionstate", "CONNECTED");
                break;
            case CONNECTING:
                // We are connecting
                putDeviceProperty(address, "connectionstate", "CONNECTING");
                break;
            case DISCONNECTED:
                // We are disconnected
                putDeviceProperty(address, "connectionstate", "DISCONNECTED");
                MainActivity.bleDeviceAddress = null;
                break;
            case DISCONNECTING:
                // We are disconnecting
                putDeviceProperty(address, "connectionstate", "DISCONNECTING");
                MainActivity.bleDeviceAddress = null;
                break;
            case INTERROGATING:
                // We are performing device discovery
                putDeviceProperty(address, "connectionstate", "INTERROGATING");
                break;
            default:
                putDeviceProperty(address, "connectionstate", "UNKNWON");
                break;
        }
    }

    /**
     * receiveBuffer is left as is; the next first packet replaces it with a new builder.
     */
    public final synchronized void resetReceiveState()
    {
        expectedLength = 0;
        receivingChunks = false;
        receivedLength = 0;
    }

    /**
     * Same search as lookupDeviceName but returns "" instead of the address when nothing matches.
     */
    public final String getDeviceName(String address)
    {
        for(int i = 0; i<getDevices().size(); i++) {
            String uuid = (String)((HashMap)getDevices().get(i)).get("uuid");
            if (uuid != null) {
                if (uuid.equals(address)) {
                    return (String)((HashMap)getDevices().get(i)).get("name");
                }
            }
        }
        return "";
    }

    /**
     * Recreates the list when it is null, so callers never receive null and the null checks in the
     * property accessors always pass.
     */
    public final synchronized ArrayList getDevices()
    {
        if(devices == null)
        {
            devices = new ArrayList();
        }
        return devices;
    }

    /**
     * Returns "" when no record has this uuid and null when the record lacks the property, so
     * callers such as the "connectionsetup" check test for null before comparing.
     */
    public final synchronized String getDeviceProperty(String deviceAddress, String property)
    {
        if(getDevices() != null)
        {
            for(int i = 0; i<getDevices().size(); i++) {
                String uuid = (String)((HashMap)getDevices().get(i)).get("uuid");
                if (uuid != null) {
                    if (uuid.equals(deviceAddress)) {
                        return (String)((HashMap)getDevices().get(i)).get(property);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Updates only the first matching record and never adds one, so properties for unknown
     * addresses are dropped.
     */
    public final synchronized void putDeviceProperty(String deviceAddress, String property, String value)
    {
        if(getDevices() != null)
        {
            for(int i = 0; i<getDevices().size(); i++) {
                String uuid = (String)((HashMap)getDevices().get(i)).get("uuid");
                if (uuid != null) {
                    if (uuid.equals(deviceAddress)) {
                        ((HashMap)getDevices().get(i)).put(property, value);
                        return;
                    }
                }
            }
        }
    }

    public final synchronized CommandThread getCommandThread()
    {
        return commandThread;
    }

    /**
     * Returns the live list, not a copy, so later clearCommands calls make it null for the next
     * caller.
     */
    public final synchronized ArrayList getCommands()
    {
        return commands;
    }

    public final synchronized int getBaudRate()
    {
        return baudRate;
    }

    /**
     * On API 31 and later without BLUETOOTH_CONNECT, which is checked against 0
     * (PERMISSION_GRANTED), it records the missing permission and reports false. Otherwise the
     * address is compared to each bonded device with exact, case-sensitive String.equals.
     */
    @SuppressLint("MissingPermission")
    public final synchronized boolean isBonded(String address)
    {
        if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(MainActivity.getInstance(), "android.permission.BLUETOOTH_CONNECT") != 0) {
            Login.addMissingPermission(MainActivity.getInstance(), "android.permission.BLUETOOTH_CONNECT");
            return false;
        }
        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if ((bondedDevices != null) && (bondedDevices.size() != 0)) {
            new ArrayList<>(bondedDevices);
        }
        if ((bondedDevices != null) && (bondedDevices.size() > 0)) {
            for (BluetoothDevice device : bondedDevices) {
                if (device.getAddress().equals(address)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * targetMode is stored before the request so the mode-change broadcast can be matched against
     * it. Any earlier command thread is interrupted, and a new one is started before
     * startActionBGXWriteBusMode is called. The mode-change handler interrupts and clears that thread once
     * busMode equals targetMode.
     */
    public final void startCommandThread(int mode, String address)
    {
        // The lock is this receiver's, but the write goes to the shared instance; targetMode is
        // stored even when address is null, and then no thread or write request follows.
        synchronized (this) {
            MainActivity.getInstance().bluetoothReceiver.targetMode = mode;
        }
        if (address != null) {
            if (getCommandThread() != null) {
                getCommandThread().interrupt();
            }
            // The old thread is interrupted before the new one replaces it, so only one command
            // thread per receiver is tracked at a time.
            setCommandThread(new CommandThread(this, address, 2));
            getCommandThread().start();
            BGXpressService.startActionBGXWriteBusMode(MainActivity.getInstance().getApplicationContext(), address, mode, null);
        }
    }

    /**
     * Writes the shared instance's field, like setPendingWorker.
     */
    public final synchronized void setCommandThread(CommandThread thread)
    {
        MainActivity.getInstance().bluetoothReceiver.commandThread = thread;
    }

    /**
     * Intents without an action are ignored. While the discovery screen is active, every action is
     * handled in the first block and the method returns, so adapter state changes and the second
     * switch are skipped.
     */
    @SuppressLint("MissingPermission")
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ((intent == null) || (intent.getAction() == null)) {
            return;
        }

        if(BluetoothDiscoverActivity.isActive) {
            switch (intent.getAction()) {
                // Updates scanning from the extra, then on a scan failure sends message 124 with
                // Boolean.FALSE to the discovery handler, if one exists.
                case "com.silabs.bgx.intent.scan-mode-change": {
                    setScanning(intent.getBooleanExtra("isscanning", false));
                    boolean scanFailed = intent.getBooleanExtra("scanFailed", false);
                    if (scanFailed) {
                        synchronized (BleConfig.class) {
                        }
                        if (BluetoothDiscoverActivity.getHandler() != null) {
                            BluetoothDiscoverActivity.getHandler().obtainMessage(124, 0, 0, Boolean.FALSE).sendToTarget();
                        }
                    }
                    if (scanFailed) {
                        intent.getIntExtra("error", 0);
                    }

                    break;
                }
                // Mode 1 clears BGXpressService.commandBusy, records STREAM_MODE, resets busMode
                // to 0 and asks for mode 3, which sets targetMode to 3 so only a later mode-3
                // broadcast is acted on. Mode 3 sets commandBusy and records REMOTE_COMMAND_MODE.
                // It then either starts DeviceTask 0 with an emptied command list, when setup is
                // awaited, or disconnects.
                case "com.silabs.bgx.intent.mode-state-change": {
                    Log.d("bgx_dbg", "BGX Bus Mode Change");
                    int mode = intent.getIntExtra("busmode", 0);
                    intent.getStringExtra("DeviceAddress");
                    MainActivity.getInstance().bluetoothReceiver.setBusMode(mode);
                    BgxBluetoothReceiver receiver = MainActivity.getInstance().bluetoothReceiver;
                    int currentMode;
                    synchronized (receiver) {
                        currentMode = receiver.busMode;
                    }
                    BgxBluetoothReceiver receiver2 = MainActivity.getInstance().bluetoothReceiver;
                    int wantedMode;
                    synchronized (receiver2) {
                        wantedMode = receiver2.targetMode;
                    }
                    // A broadcast for a mode other than the one last requested through
                    // startCommandThread only updates busMode.
                    if(currentMode == wantedMode) {
                        // Clearing the thread here marks the requested mode as reached, so
                        // startCommandThread can start a new one.
                        if (getCommandThread() != null) {
                            getCommandThread().interrupt();
                            setCommandThread(null);
                        }
                        String deviceAddress = intent.getStringExtra("DeviceAddress");
                        switch (mode) {
                            case 0:
                                putDeviceProperty(deviceAddress, "currentbusmode", "UNKNOWN_MODE");
                                break;
                            case 1:
                                MainActivity.getInstance().bluetoothReceiver.setBusyFlag(false);
                                putDeviceProperty(deviceAddress, "currentbusmode", "STREAM_MODE");
                                setBusMode(0);
                                MainActivity.getInstance().bluetoothReceiver.startCommandThread(3, deviceAddress);
                                break;
                            case 2:
                                putDeviceProperty(deviceAddress, "currentbusmode", "LOCAL_COMMAND_MODE");
                                break;
                            case 3: {
                                MainActivity.getInstance().bluetoothReceiver.setBusyFlag(true);
                                putDeviceProperty(deviceAddress, "currentbusmode", "REMOTE_COMMAND_MODE");
                                BgxBluetoothReceiver receiver3 = MainActivity.getInstance().bluetoothReceiver;
                                boolean awaitingConfig;
                                synchronized (receiver3) {
                                    awaitingConfig = receiver3.awaitingSetup;
                                }
                                if (awaitingConfig) {
                                    MainActivity.getInstance().bluetoothReceiver.clearCommands();
                                    MainActivity.getInstance().bluetoothReceiver.responses.clear();
                                    BluetoothTaskQueue.execute(new DeviceTask(0, context));
                                } else {
                                    MainActivity.getInstance().bluetoothReceiver.disconnect(context, deviceAddress);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        synchronized (this) {
                        }
                    }
                    break;
                }
                // The status is shown with its mapped text. During setup, the setup fields are
                // cleared under the receiver lock and SaveTagTask 1 is queued, skipping the
                // disconnect; otherwise the device is disconnected.
                case "com.silabs.bgx.intent.connection_error": {
                    int connectionError = intent.getIntExtra("status", -99);
                    String deviceAddress = intent.getStringExtra("DeviceAddress");

                    FirmwareSync.showStatusOnUi("(" + connectionError + ")\"" + MainActivity.getInstance().bluetoothReceiver.getErrorText(connectionError) + "\"\n\nUnable to retrieve full tag name from device address " + deviceAddress);
                    BgxBluetoothReceiver receiver = MainActivity.getInstance().bluetoothReceiver;
                    boolean setupPending;
                    synchronized (receiver) {
                        setupPending = receiver.awaitingSetup;
                    }
                    if (setupPending) {
                        BgxBluetoothReceiver receiver2 = MainActivity.getInstance().bluetoothReceiver;
                        synchronized (receiver2) {
                            receiver2.awaitingSetup = false;
                            receiver2.pendingAddress = null;
                            receiver2.pendingName = null;
                        }
                        BluetoothTaskQueue.execute(new SaveTagTask(context, 1, deviceAddress));
                        break;
                    }
                    MainActivity.getInstance().bluetoothReceiver.disconnect(context, deviceAddress);
                    break;
                }
                // In this path CONNECTED turns on acknowledged reads and writes, clears the queue
                // and queues ActionRunnable2 3. DISCONNECTED clears the address and the active
                // flag, notifies the discovery handler with 124 and then 126 during setup, and
                // always clears the setup fields. Unlike the other path, onDisconnected is not
                // called here.
                case "com.silabs.bgx.intent.connection-status-change": {
                    Log.d("bgx_dbg", "BGX Connection State Change");
                    String deviceAddress = intent.getStringExtra("DeviceAddress");
                    BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("device");
                    BGX_CONNECTION_STATUS newStatus = (BGX_CONNECTION_STATUS) intent.getSerializableExtra("bgx-connection-status");
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (ContextCompat.checkSelfPermission(MainActivity.getInstance(), "android.permission.BLUETOOTH_CONNECT") != 0) {
                            Login.addMissingPermission(MainActivity.getInstance(), "android.permission.BLUETOOTH_CONNECT");
                            Login.requestMissingPermissions(MainActivity.getInstance());
                        } else {
                            device.getName();
                        }
                    } else {
                        device.getName();
                    }
                    getDeviceName(deviceAddress);

                    switch (newStatus) {
                        case CONNECTED: {
                            // We are connected
                            BGXpressService.setBGXAcknowledgedReads(deviceAddress, true);
                            BGXpressService.setBGXAcknowledgedWrites(deviceAddress, true);

                            MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                            BluetoothTaskQueue.clearQueue();
                            BluetoothTaskQueue.execute(new ActionRunnable2(this, deviceAddress, 3));
                            Log.d("bgx_dbg", "DeviceDetails - connection state changed to CONNECTED");
                            break;
                        }
                        case CONNECTING: {
                            Log.d("bgx_dbg", "DeviceDetails - connection state changed to CONNECTING");
                            // We are connecting
                            MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                            break;
                        }
                        case DISCONNECTING: {
                            Log.d("bgx_dbg", "DeviceDetails - connection state changed to DISCONNECTING");
                            // We are disconnecting
                            MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                            break;
                        }
                        case DISCONNECTED: {
                            MainActivity.bleDeviceAddress = null;

                            putDeviceProperty(deviceAddress, "hasActiveConnection", "false");
                            BleConfig.setConnected(false);

                            Log.d("bgx_dbg", "DeviceDetails - connection state changed to DISCONNECTED");
                            BgxBluetoothReceiver receiver = MainActivity.getInstance().bluetoothReceiver;
                            boolean setupPending;
                            synchronized (receiver) {
                                setupPending = receiver.awaitingSetup;
                            }
                            if (setupPending) {
                                if (BluetoothDiscoverActivity.getHandler() != null) {
                                    BluetoothDiscoverActivity.getHandler().obtainMessage(124, 0, 0, Boolean.FALSE).sendToTarget();
                                    BluetoothDiscoverActivity.getHandler().obtainMessage(126).sendToTarget();
                                }
                            }
                            BgxBluetoothReceiver receiver2 = MainActivity.getInstance().bluetoothReceiver;
                            synchronized (receiver2) {
                                receiver2.awaitingSetup = false;
                                receiver2.pendingAddress = null;
                                receiver2.pendingName = null;
                            }
                            MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                            break;

                        }
                        case INTERROGATING: {
                            Log.d("bgx_dbg", "DeviceDetails - connection state changed to INTERROGATING");
                            // We are performing device discovery
                            MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                            break;
                        }
                        default: {
                            showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_error_outline_24, "Unknown connection state");
                            Log.w("bgx_dbg", "DeviceDetails - connection state changed to Unknown connection state.");
                            break;
                        }
                    }
                    break;
                }
                // The bytes are rebuilt from "datastr" and handleData runs directly. Only as many
                // bytes as the string has characters are copied from getBytes(), so a character
                // that encodes to more than one byte pushes the last bytes out.
                case "com.silabs.bgx.intent.data-received": {
                    String dataAsString = intent.getStringExtra("datastr");
                    byte[] data = new byte[dataAsString.length()];
                    System.arraycopy(dataAsString.getBytes(), 0, data, 0, dataAsString.length());
                    handleData(context, data, dataAsString, intent.getStringExtra("DeviceAddress"), intent.getStringExtra("lastcomd"));
                    break;
                }
                case "com.silabs.bgx.gatt.invalid": {
                    intent.getStringExtra("DeviceAddress");
                    intent.getStringExtra("DeviceName");
                    break;
                }
                // Each discovered device is passed on as a ResultRunnable with code 29 on
                // SingleOperationTaskQueue.
                case "com.silabs.bgx.intent.scan-device-discovered":
                    SingleOperationTaskQueue.execute(new ResultRunnable(29, this, intent, false));
                    break;
                default:
                    break;
            }
            return;
        }

        // Only STATE_TURNING_OFF acts: the queue is cleared and DeviceTask 1 is queued; every
        // other adapter state ends the method without changes.
        if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
        {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            if(state == BluetoothAdapter.STATE_TURNING_OFF)
            {
                BluetoothTaskQueue.clearQueue();
                BluetoothTaskQueue.execute(new DeviceTask(1, this));
            }
            return;
        }

        switch (intent.getAction()) {
            case "com.silabs.bgx.gatt.invalid": {
                intent.getStringExtra("DeviceAddress");
                intent.getStringExtra("DeviceName");
                break;
            }
            // Status 0 to 3 picks the state handed to onDisconnected, and any other value keeps
            // DISCONNECTED. Status 2 therefore records "CONNECTED" on the record even while
            // teardown runs. A new thread then runs CommandSendTask with the name, status and
            // address, outside BluetoothTaskQueue.
            case "com.silabs.bgx.intent.connection_error": {
                // Get the various key-value pairs from the BGX_CONNECTION_ERROR intent
                int connectionError = intent.getIntExtra("status", -99);
                String deviceAddress = intent.getStringExtra("DeviceAddress");
                String deviceName = intent.getStringExtra("DeviceName");

                MainActivity.bleDeviceAddress = null;
                BGX_CONNECTION_STATUS newState = BGX_CONNECTION_STATUS.DISCONNECTED;

                switch (connectionError) {
                    case 2:
                        newState = BGX_CONNECTION_STATUS.CONNECTED;
                        Log.e("BGX_CONNECTION_ERROR", "Error Status : CONNECTED");
                        break;
                    case 1:
                        newState = BGX_CONNECTION_STATUS.CONNECTING;
                        Log.e("BGX_CONNECTION_ERROR", "Error Status : CONNECTING");
                        break;
                    case 3:
                        newState = BGX_CONNECTION_STATUS.DISCONNECTING;
                        Log.e("BGX_CONNECTION_ERROR", "Error Status : DISCONNECTING");
                        break;
                    case 0:
                        Log.e("BGX_CONNECTION_ERROR", "Error Status : DISCONNECTED");
                        break;
                    default:
                        break;
                }
                onDisconnected(context, deviceAddress, newState);
                (new Thread(new CommandSendTask(this, deviceName, connectionError, deviceAddress))).start();
                break;
            }
            case "com.silabs.bgx.intent.data-received": {
                // Unlike the discovery path, the raw "data" bytes are used as sent and parsing is
                // queued on BluetoothTaskQueue through PacketDispatchTask.
                byte[] data = intent.getByteArrayExtra("data");
                String dataAsString = intent.getStringExtra("datastr");
                String deviceAddress = intent.getStringExtra("DeviceAddress");
                String command = intent.getStringExtra("lastcomd");
                BluetoothTaskQueue.execute(new PacketDispatchTask(this, data, context, dataAsString, deviceAddress, command));
                break;
            }

            case "com.silabs.bgx.dms.versions-available":
                // DMS versions are only examined when BGXpressService.getBGXBootloaderVersion(MainActivity.bleDeviceAddress) is at least minVersion.
                if (BGXpressService.getBGXBootloaderVersion(MainActivity.bleDeviceAddress) >= minVersion) {
                    Log.d("bgx_dbg", "Received DMS Versions.");
                    String dmsVersions = intent.getStringExtra("versions-available-json");
                    try {
                        // A malformed JSON string goes to the JSONException handler, and nothing
                        // else in this case runs.
                        JSONArray jsonArray = new JSONArray(dmsVersions);
                        Log.d("bgx_dbg", "Device Address: null");

                        // Check if latest version
                        String latestVersion = BGXpressService.getFirmwareRevision(MainActivity.bleDeviceAddress);
                        // A null firmware revision throws NullPointerException, which is a
                        // RuntimeException and so is caught below like a bad version string.
                        Objects.requireNonNull(latestVersion);
                        Integer latestVersionPatchIndex = 0;
                        Integer latestVersionMinorIndex = 0;
                        Integer latestVersionMajorIndex = 0;
                        Integer latestVersionBuildIndex = 0;

                        // Versions must have exactly four dot-separated integers; any other count,
                        // or a part that is not a number, throws and ends the scan in the
                        // RuntimeException handler.
                        String[] latestVersionParts = latestVersion.split("\\.");

                        if (4 == latestVersionParts.length) {
                            latestVersionMajorIndex = Integer.parseInt(latestVersionParts[0]);
                            latestVersionMinorIndex = Integer.parseInt(latestVersionParts[1]);
                            latestVersionPatchIndex = Integer.parseInt(latestVersionParts[2]);
                            latestVersionBuildIndex = Integer.parseInt(latestVersionParts[3]);
                        } else {
                            throw new RuntimeException("Invalid version string: " + latestVersion);
                        }

                        // Determine if any of the DMS keys in avail. versions is > latest.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // A non-object element or a missing or non-string "version" throws
                            // from the cast or get and is caught below.
                            JSONObject dmsVersionObj = (JSONObject) jsonArray.get(i);
                            String dmsVersion = (String) dmsVersionObj.get("version");
                            Integer dmsPatchIndex = 0;
                            Integer dmsMinorIndex = 0;
                            Integer dmsMajorIndex = 0;
                            Integer dmsBuildIndex = 0;

                            String[] dmsVersionParts = dmsVersion.split("\\.");

                            if (4 == dmsVersionParts.length) {
                                dmsMajorIndex = Integer.parseInt(dmsVersionParts[0]);
                                dmsMinorIndex = Integer.parseInt(dmsVersionParts[1]);
                                dmsPatchIndex = Integer.parseInt(dmsVersionParts[2]);
                                dmsBuildIndex = Integer.parseInt(dmsVersionParts[3]);
                            } else {
                                throw new RuntimeException("Invalid version string: " + dmsVersion);
                            }

                            // Compare dms version starting at most significant field
                            boolean avail = false;
                            if (dmsMajorIndex > latestVersionMajorIndex) {
                                avail = true;
                            } else if (dmsMajorIndex < latestVersionMajorIndex) {
                                // do nothing
                            } else if (dmsMinorIndex > latestVersionMinorIndex) {
                                avail = true;
                            } else if (dmsMinorIndex < latestVersionMinorIndex) {
                                // do nothing
                            } else if (dmsPatchIndex > latestVersionPatchIndex) {
                                avail = true;
                            } else if (dmsPatchIndex < latestVersionPatchIndex) {
                                // do nothing
                            } else if (dmsBuildIndex > latestVersionBuildIndex) {
                                avail = true;
                            }
                            if (avail) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case "com.silabs.bgx.intent.connection-status-change": {
                Log.d("bgx_dbg", "BGX Connection State Change");
                String deviceAddress = intent.getStringExtra("DeviceAddress");
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("device");
                BGX_CONNECTION_STATUS newStatus = (BGX_CONNECTION_STATUS) intent.getSerializableExtra("bgx-connection-status");
                // On API 31 and later without BLUETOOTH_CONNECT the method returns before anything
                // is recorded, so the status change is not stored on the device record.
                if (Build.VERSION.SDK_INT >= 31
                        && ContextCompat.checkSelfPermission(MainActivity.getInstance(), "android.permission.BLUETOOTH_CONNECT") != 0) {
                    return;
                }
                // The adapter name is used only when no device record has this uuid; a matching
                // record's name replaces it, even when that name is null.
                String deviceName = device.getName();
                for (int i = 0; i < getDevices().size(); i++) {
                    String uuid = (String) ((HashMap) getDevices().get(i)).get("uuid");
                    if (uuid != null && uuid.equals(deviceAddress)) {
                        deviceName = (String) ((HashMap) getDevices().get(i)).get("name");
                        break;
                    }
                }

                switch (newStatus) {
                    // CONNECTED records the address, timestamps the indicator and resets
                    // connectionStage. A bonded device gets "connectionsetup" "false", which lets
                    // the next remote-mode broadcast start setup, and ActionRunnable2 4. An
                    // unbonded one only queues ConnectionCommandTask 5, and its connection state
                    // is not updated.
                    case CONNECTED: {
                        putDeviceProperty(deviceAddress, "hasActiveConnection", "true");
                        BGXpressService.setBGXAcknowledgedReads(deviceAddress, true);
                        BGXpressService.setBGXAcknowledgedWrites(deviceAddress, true);
                        MainActivity.bleDeviceAddress = deviceAddress;
                        BluetoothIndicatorFragment.lastUpdateTime = System.currentTimeMillis();
                        BleConfig.connectionStage = 0;
                        if (isBonded(deviceAddress)) {
                            putDeviceProperty(deviceAddress, "connectionsetup", "false");
                            BluetoothTaskQueue.clearQueue();
                            BluetoothTaskQueue.execute(new ActionRunnable2(this, deviceAddress, 4));
                            MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                            Log.d("bgx_dbg", "DeviceDetails - connection state changed to CONNECTED");
                            break;
                        }
                        BluetoothTaskQueue.execute(new ConnectionCommandTask(5, context, deviceAddress, this));
                        Log.w("bgx_dbg", "DeviceDetails - connection state changed to CONNECTED but disconnecting because not paired");
                        break;
                    }
                    case CONNECTING: {
                        showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_error_outline_24, "Connecting to (" + deviceName + "), Please Wait");
                        Log.d("bgx_dbg", "DeviceDetails - connection state changed to CONNECTING");
                        MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                        break;
                    }
                    case DISCONNECTING: {
                        showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_error_outline_24, "Disconnecting from (" + deviceName + "), Please Wait");
                        Log.d("bgx_dbg", "DeviceDetails - connection state changed to DISCONNECTING");
                        MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                        break;
                    }
                    // onDisconnected runs first, so the service is stopped only after the shared
                    // state has been torn down.
                    case DISCONNECTED: {
                        onDisconnected(context, deviceAddress, BGX_CONNECTION_STATUS.DISCONNECTED);
                        if (stopOnDisconnect) {
                            stopOnDisconnect = false;
                            if (MainActivity.getInstance() != null) {
                                Context appContext = MainActivity.getInstance();
                                appContext.stopService(new Intent(appContext, BluetoothCommunicationService.class));
                                Log.d("EXITING APP", "Called stopForegroundService() after disconnect");
                            }
                        }
                        break;
                    }
                    case INTERROGATING: {
                        Log.d("bgx_dbg", "DeviceDetails - connection state changed to INTERROGATING");
                        MainActivity.getInstance().bluetoothReceiver.updateConnectionState(deviceAddress, newStatus);
                        break;
                    }
                    default: {
                        showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_error_outline_24, "Unknown connection state");
                        Log.d("bgx_dbg", "DeviceDetails - connection state changed to Unknown connection state.");
                        break;
                    }
                }
                break;
            }
            case "com.silabs.bgx.intent.mode-state-change": {
                Log.d("bgx_dbg", "BGX Bus Mode Change");
                int mode = intent.getIntExtra("busmode", 0);
                String deviceAddress = intent.getStringExtra("DeviceAddress");
                setBusMode(mode);
                BgxBluetoothReceiver receiver = MainActivity.getInstance().bluetoothReceiver;
                int currentMode;
                synchronized (receiver) {
                    currentMode = receiver.busMode;
                }
                BgxBluetoothReceiver receiver2 = MainActivity.getInstance().bluetoothReceiver;
                int wantedMode;
                synchronized (receiver2) {
                    wantedMode = receiver2.targetMode;
                }
                // As in the discovery path, a mode other than the one last requested only updates
                // busMode.
                if(currentMode == wantedMode) {
                    if (getCommandThread() != null) {
                        getCommandThread().interrupt();
                        setCommandThread(null);
                    }
                    String currentName = lookupDeviceName(deviceAddress);
                    switch (mode) {
                        // Stream mode has three cases. A pending baud retry clears
                        // SingleOperationTaskQueue and queues ActionRunnable2 5. When responses is
                        // not empty and has as many entries as the command list, setup completes
                        // unless a value is "false". With no responses, connectionStage becomes 7
                        // and any queued bootloader command is resumed or dropped.
                        case 1: {
                            MainActivity.getInstance().bluetoothReceiver.setBusyFlag(false);
                            putDeviceProperty(deviceAddress, "currentbusmode", "STREAM_MODE");
                            Log.d("bgx_dbg", "BGX Bus Mode is STREAM_MODE");
                            boolean baudRetry;
                            synchronized (this) {
                                baudRetry = busyFlag;
                            }
                            if (baudRetry) {
                                SingleOperationTaskQueue.clearQueue();
                                SingleOperationTaskQueue.execute(new ActionRunnable2(this, deviceAddress, 5));
                            } else if (responses.size() > 0) {
                                // When some list commands are still unanswered the sizes differ
                                // and nothing happens, so setup completes only on a stream-mode
                                // broadcast after the last reply.
                                if (responses.size() == getCommands().size()) {
                                    boolean exit = false;
                                    for (int i = 0; i < responses.size(); i++) {
                                        if (((String) responses.valueAt(i)).equalsIgnoreCase("false")) {
                                            responses.clear();
                                            clearCommands();
                                            exit = true;
                                            break;
                                        }
                                    }
                                    // Completion stops the connect thread, saves the tag with
                                    // SaveTagTask 2, sets connectionStage 7, shows a
                                    // screen-specific notification and message, and marks
                                    // "connectionsetup" "true" before the list and responses are
                                    // emptied.
                                    if (!exit) {
                                        if ((MainActivity.getInstance().bluetoothReceiver.connectThread != null) && (MainActivity.getInstance().bluetoothReceiver.connectThread.isAlive())) {
                                            MainActivity.getInstance().bluetoothReceiver.connectThread.interrupt();
                                            MainActivity.getInstance().bluetoothReceiver.connectThread = null;
                                        }
                                        MainActivity.getInstance().bluetoothReceiver.setBusyFlag(false);
                                        BluetoothTaskQueue.clearQueue();
                                        BluetoothTaskQueue.execute(new SaveTagTask(context, 2, deviceAddress));
                                        BleConfig.connectionStage = 7;

                                        Class screenClass = MainActivity.currentScreenClass;
                                        if(screenClass == MainFragment.class)
                                        {
                                            BluetoothCommunicationService.showNotification("RTUII Emulator" + "\n" + "Connected BLE Device : " + currentName);
                                        }
                                        else if(screenClass == TerminalFragment.class)
                                        {
                                            BluetoothCommunicationService.showNotification("RTU Emulator" + "\n" + "Connected BLE Device : " + currentName);
                                        }
                                        else if(screenClass == BootloaderFragment.class)
                                        {
                                            BluetoothCommunicationService.showNotification("Application Programmer" + "\n" + "Connected BLE Device : " + currentName);
                                        }
                                        else if(screenClass == ConfigScanFragment.class)
                                        {
                                            BluetoothCommunicationService.showNotification("Configuration Data" + "\n" + "Connected BLE Device : " + currentName);
                                        }
                                        showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_done_24, "Disconnect From (" + currentName + "), Click Here");
                                        BleConfig.setConnected(true);
                                        putDeviceProperty(deviceAddress, "connectionsetup", "true");
                                        responses.clear();
                                        clearCommands();
                                        MainActivity.getInstance().bluetoothReceiver.setBusyFlag(false);
                                        screenClass = MainActivity.currentScreenClass;
                                        // The setup-complete indicator and mode check are skipped
                                        // on the terminal and printouts screens only.
                                        if(screenClass != TerminalFragment.class && screenClass != PrintoutsFragment.class) {
                                            MainActivity.getInstance().bluetoothIndicator.setSetupComplete(true);
                                            BootloaderProgrammer.sendModeCheck();
                                        }
                                    }
                                }
                            } else {
                                BleConfig.connectionStage = 7;
                                // A queued bootloader command is resent through ActionRunnable 2
                                // only if its text is still present; otherwise both bootloader
                                // fields are reset and commandBusy is cleared.
                                if (BootloaderProgrammer.commandQueued) {
                                    if (BootloaderProgrammer.pendingCommand != null) {
                                        BluetoothTaskQueue.clearQueue();
                                        BluetoothTaskQueue.execute(new ActionRunnable(2));
                                    } else {
                                        BootloaderProgrammer.commandQueued = false;
                                        BootloaderProgrammer.pendingCommand = null;
                                        MainActivity.getInstance().bluetoothReceiver.setBusyFlag(false);
                                    }
                                } else {
                                    MainActivity.getInstance().bluetoothReceiver.setBusyFlag(false);
                                }
                            }

                            break;
                        }

                        case 2:
                            putDeviceProperty(deviceAddress, "currentbusmode", "LOCAL_COMMAND_MODE");
                            Log.d("bgx_dbg", "BGX Bus Mode is LOCAL_COMMAND_MODE");
                            break;

                        // Remote command mode sets commandBusy and resets connectionStage. A
                        // pending baud retry takes priority: busyFlag is cleared under this lock,
                        // so the retry is sent once. Otherwise setup runs only when
                        // "connectionsetup" is "false".
                        case 3: {
                            Log.d("bgx_dbg", "BGX Bus Mode is REMOTE_MODE");
                            MainActivity.getInstance().bluetoothReceiver.setBusyFlag(true);
                            BleConfig.connectionStage = 0;
                            putDeviceProperty(deviceAddress, "currentbusmode", "REMOTE_COMMAND_MODE");
                            boolean baudRetry;
                            synchronized (this) {
                                baudRetry = busyFlag;
                            }
                            if (baudRetry) {
                                synchronized (this) {
                                    busyFlag = false;
                                }
                                String command = "set ua b " + getBaudRate() + "\r" + "\n";
                                BluetoothTaskQueue.clearQueue();
                                BluetoothTaskQueue.execute(new app.listener.ActionRunnable2(this, deviceAddress, context, command));
                            }
                            else {
                                String connectSetup = getDeviceProperty(deviceAddress, "connectionsetup");
                                // Setting "busy" before queuing task 6 keeps another remote-mode
                                // broadcast from starting setup a second time; a missing record
                                // gives "" and skips setup.
                                if((connectSetup != null) && (connectSetup.equalsIgnoreCase("false"))) {
                                    putDeviceProperty(deviceAddress, "connectionsetup", "busy");
                                    showMessageOnUi(com.lanrovan.pa.utility.R.drawable.ic_baseline_error_outline_24, "Setting up (" + currentName + "), Please Wait");
                                    BluetoothTaskQueue.execute(new ConnectionCommandTask(6, context, deviceAddress, this));
                                }
                            }
                            break;
                        }

                        case 0:
                            putDeviceProperty(deviceAddress, "currentbusmode", "UNKNOWN_MODE");
                            Log.d("bgx_dbg", "BGX Bus Mode is UNKNOWN_MODE");
                            break;
                        default:

                            break;
                    }
                    synchronized (this) {
                    }
                }
                break;
            }
            case "com.silabs.bgx.intent.device-info": {
                BGXpressService.getBGXBootloaderVersion(MainActivity.bleDeviceAddress);
                intent.getStringExtra("bgx-device-uuid");
                BGXPartID partId = (BGXPartID) intent.getSerializableExtra("bgx-part-id");
                intent.getStringExtra("bgx-part-identifier");
                break;
            }
            // A password-required broadcast is ignored like any unlisted action.
            case "com.silabs.bgx.busmode.password.required":
            default:
                break;
        }
    }

}
