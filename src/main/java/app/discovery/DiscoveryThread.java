package app.discovery;

import android.os.Handler;
import android.os.Looper;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.lanrovan.pa.utility.BluetoothDiscoverActivity;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.UsbService;

import app.calibration.ConfigScanFragment;
import app.calibration.ProjectSetupFragment;
import app.device.ActionRunnable;
import app.device.TerminalFragment;
import app.device.update.BootloaderFragment;
import app.messaging.MessageHandler;

/**
 * Worker thread of a screen; host is that screen. Kinds 1, 4, 5 and 6 run a looper whose handler
 * (a MessageHandler of the matching type) the screen's getHandler() returns: 1 the BLE discover
 * screen, 4 BootloaderFragment, 5 ConfigScanFragment, 6 ProjectSetupFragment. Kind 2 is the
 * print-session watchdog of TerminalFragment. Kind 3 is UsbService's connection thread, started once
 * USB permission is granted.
 */
public final class DiscoveryThread extends Thread {
    public final int kind;
    public final Object host;
    public Looper looper;

    public DiscoveryThread(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // Ends the print session (message 26) once no print data came for 2 s.
                TerminalFragment terminal = (TerminalFragment) host;
                try {
                    while (System.currentTimeMillis() - terminal.lastFrameTime < 2000) {
                        Thread.sleep(100);
                    }
                    terminal.commThread.handler.obtainMessage(26).sendToTarget();
                } catch (InterruptedException e) {
                    // Interrupted when the session ends another way.
                }
                return;
            }
            case 3: {
                // Opens the serial port at the app's rate (57600, 8N1, no flow control), arms the
                // read and tells the current screen the port is ready (its message 6 sets the
                // screen's rate and wakes the device).
                UsbService usb = (UsbService) host;
                UsbSerialDevice port = UsbSerialDevice.createUsbSerialDevice(usb.currentDevice, usb.deviceConnection);
                if (port != null && port.open()) {
                    port.setBaudRate(57600);
                    port.setDataBits(UsbSerialInterface.DATA_BITS_8);
                    port.setStopBits(UsbSerialInterface.STOP_BITS_1);
                    port.setParity(UsbSerialInterface.PARITY_NONE);
                    port.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                    synchronized (usb) {
                        usb.serialDevice = port;
                    }
                    usb.queueReadRequest();
                    MainActivity.getInstance().runOnUiThread(new ActionRunnable(22));
                }
                return;
            }
            case 1:
                Looper.prepare();
                looper = Looper.myLooper();
                synchronized (BluetoothDiscoverActivity.class) {
                    BluetoothDiscoverActivity.handler = new Handler(new MessageHandler(2, this));
                }
                Looper.loop();
                return;
            case 4:
                Looper.prepare();
                looper = Looper.myLooper();
                synchronized (host) {
                    ((BootloaderFragment) host).signalHandler = new Handler(new MessageHandler(7, this));
                }
                Looper.loop();
                return;
            case 5:
                Looper.prepare();
                looper = Looper.myLooper();
                synchronized (host) {
                    ((ConfigScanFragment) host).handler = new Handler(new MessageHandler(8, this));
                }
                Looper.loop();
                return;
            default:
                Looper.prepare();
                looper = Looper.myLooper();
                synchronized (ProjectSetupFragment.class) {
                    ProjectSetupFragment.handler = new Handler(new MessageHandler(9, this));
                }
                Looper.loop();
        }
    }

    // The screens end the thread with interrupt(), which also stops its looper.
    @Override
    public void interrupt() {
        Looper threadLooper = looper;
        if (threadLooper != null) {
            threadLooper.quit();
        }
        super.interrupt();
    }
}
