/*
 * Runnable that hands one received packet to the connection and then, once the link is up, routes
 * the same bytes by the screen on display. The main and terminal screens get the array through
 * their own handlers. The bootloader and configuration screens either write it to the USB serial
 * port or feed it byte by byte to a decoder shared with BootloaderProgrammer.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.calibration.ConfigScanFragment;
import app.device.update.BootloaderFragment;
import com.lanrovan.pa.utility.MainActivity;

public final class PacketDispatchTask implements Runnable {
    public final BgxBluetoothReceiver connection;
    public final byte[] packet;
    public final Context context;
    public final String address;
    public final String tag;
    public final String message;

    public PacketDispatchTask(BgxBluetoothReceiver connection, byte[] packet, Context context, String address, String tag, String message) {
        this.connection = connection;
        this.packet = packet;
        this.context = context;
        this.address = address;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public final void run() {
        // An empty packet is ignored entirely, so handleData is not called for it either.
        if (packet.length > 0) {
            connection.handleData(context, packet, address, tag, message);
            // Forwarding happens only while BleConfig reports connected and the connection stage
            // is 7; before that, handleData is the only consumer.
            if ((BleConfig.connected) && (BleConfig.connectionStage == 7)) {
                Class screenClass = MainActivity.currentScreenClass;
                // The screen is read from MainActivity.currentScreenClass when the task runs, not
                // when it was created; any screen not listed gets nothing.
                if (screenClass == MainFragment.class) {
                    Handler mainFragUihandler = MainActivity.getInstance().mainScreen.uiHandler;
                    // The message carries the length in arg1 and this same array as obj.
                    if (mainFragUihandler != null)
                        mainFragUihandler.obtainMessage(0, packet.length, 0, packet).sendToTarget();
                } else if (screenClass == TerminalFragment.class) {
                    TerminalFragment terminalFragment = MainActivity.getInstance().terminalFragment;
                    Handler tfCommunicationTaskhandler = terminalFragment.commThread.handler;
                    if (tfCommunicationTaskhandler != null)
                        tfCommunicationTaskhandler.obtainMessage(0, packet.length, 0, packet).sendToTarget();
                } else if (screenClass == BootloaderFragment.class) {
                    // With the setting off, the whole packet goes to the USB serial port and
                    // nothing is decoded.
                    if (!MainActivity.getInstance().settings.enabled) {
                        MainActivity.getInstance().usbService.getSerialPort().write(packet);
                        return;
                    }
                    // The decoder and codec are created only once and then reused for every later
                    // packet on either screen, so whatever state the decoder holds carries over
                    // between packets.
                    if (BootloaderProgrammer.frameParser == null) { //디코더생성
                        BootloaderProgrammer.frameParser = new StreamDecoder();
                        BootloaderProgrammer.packetCodec = new BluetoothHelper();
                    }
                    for (byte b_data : packet) {
                        // A true result triggers handleParsedFrame at that byte, so one packet can
                        // yield several frames or none.
                        if (BootloaderProgrammer.frameParser.processByte(b_data)) {
                            Log.d("bgx_dbg", "Start Process_U5_Packet");
                            BootloaderProgrammer.handleParsedFrame();
                            Log.d("bgx_dbg", "Finish Process_U5_Packet");
                        }
                    }
                } else if (screenClass == ConfigScanFragment.class) {
                    if (!MainActivity.getInstance().settings.enabled) {
                        MainActivity.getInstance().usbService.getSerialPort().write(packet);
                        return;
                    }
                    if (BootloaderProgrammer.frameParser == null) {
                        BootloaderProgrammer.frameParser = new StreamDecoder();
                        BootloaderProgrammer.packetCodec = new BluetoothHelper();
                    }
                    for (byte b_data : packet) {
                        if (BootloaderProgrammer.frameParser.processByte(b_data)) {
                            Log.d("bgx_dbg", "Start Process_U5_Packet");
                            BootloaderProgrammer.handleParsedFrame();
                            Log.d("bgx_dbg", "Finish Process_U5_Packet");
                        }
                    }

                }
            }
        }
    }
}
