/*
 * Runs as an Android service that looks for an attached USB device, asks the user for access to
 * it, and hands USB permission, attach and detach broadcasts to usbEventReceiver. onCreate makes
 * the binder and, unless the static running flag is already set, gets UsbManager and scans.
 * onStartCommand registers the receiver and onDestroy unregisters it. Other code reads the port
 * through getSerialPort and checks initialized before writing, and sendDisconnectMessage tells the
 * screen in front that the link is gone.
 */
package com.lanrovan.pa.utility;

import app.receivers.DispatchingReceiver;

import com.felhr.usbserial.UsbSerialDevice;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.device.TerminalFragment;
import app.device.MainFragment;
import app.device.BootloaderProgrammer;
import app.device.BluetoothHelper;
import app.device.UsbServiceBinder;

import app.device.update.BootloaderFragment;

import app.calibration.ConfigScanFragment;

public class UsbService extends Service {

    public UsbServiceBinder binder = null;
    public UsbService serviceInstance;
    public UsbSerialDevice serialDevice = null;
    /**
     * Static, so every instance shares it. It is set in onCreate and cleared in onDestroy, which
     * stops a second onCreate from scanning again while one service is live.
     */
    public static boolean running;
    public UsbManager usbManager;
    public UsbDeviceConnection deviceConnection;
    public UsbDevice currentDevice;
    public static final BluetoothHelper usbCallback = new BluetoothHelper();
    public final byte[] xorKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Set to false on each full onCreate. The key sender checks it, along with a non-null port,
     * before writing to the serial device.
     */
    public boolean initialized = false;

    // XORs the bytes with the repeating key and decodes the result as a string
    public static String xorBytesToString(byte[] encryptedBytes, byte[] xorKey) {
        byte[] decryptedBytes = new byte[encryptedBytes.length];
        int keyLength = xorKey.length;
        int keyIndex = 0;

        for (int i = 0; i < encryptedBytes.length; i++) {
            decryptedBytes[i] = (byte) (encryptedBytes[i] ^ xorKey[keyIndex]);
            keyIndex++;
            // The key index wraps around. With the 8-byte key, a 10-byte input uses key bytes 0 to
            // 7 and then 0 and 1 again; an empty input returns an empty string.
            if (keyIndex >= keyLength) {
                keyIndex = 0;
            }
        }

        return new String(decryptedBytes);
    }

    public final DispatchingReceiver usbEventReceiver = new DispatchingReceiver(6, this);

    /**
     * Synchronized on the service, the same monitor getSerialPort uses. Only four screens get a
     * message, each on its own handler with its own what code (31, 30, 29, 39) and the same arg1.
     * Any other current screen, or a null handler, means nothing is sent.
     */
    public final synchronized void sendDisconnectMessage() {
        Class screen = MainActivity.currentScreenClass;
        if (screen == MainFragment.class) {
            Handler uiHandler = ((MainFragment) MainActivity.currentFragment).uiHandler;
            if (uiHandler != null) {
                uiHandler.obtainMessage(31, 2131230865, 0, "").sendToTarget();
            }
        } else if (screen == TerminalFragment.class) {
            Handler commHandler = ((TerminalFragment) MainActivity.currentFragment).commThread.handler;
            if (commHandler != null) {
                commHandler.obtainMessage(30, 2131230865, 0, "").sendToTarget();
            }
        } else if (screen == BootloaderFragment.class) {
            BootloaderFragment bootloader = (BootloaderFragment) MainActivity.currentFragment;
            if (bootloader.getHandler() != null) {
                bootloader.getHandler().obtainMessage(29, 2131230865, 0, "").sendToTarget();
            }
        } else if (screen == ConfigScanFragment.class) {
            ConfigScanFragment scanFragment = MainActivity.getInstance().configScanFragment;
            if (scanFragment.getHandler() != null) {
                scanFragment.getHandler().obtainMessage(39, 2131230865, 0, "").sendToTarget();
            }
        }

    }

    /**
     * Stops the programming thread before reading, then re-arms the port's asynchronous read with
     * usbCallback. threadRunning is cleared even when nothing is queued.
     */
    public final void queueReadRequest() {
        BootloaderProgrammer.stopProgrammingThread();
        if (this.getSerialPort() != null) {
            UsbSerialDevice port = this.getSerialPort();
            BluetoothHelper callback = usbCallback;
            port.read(callback);
        }
        BootloaderProgrammer.threadRunning = false;
    }

    public final void scanAndRequestPermission() {
        HashMap usbDevices = this.usbManager.getDeviceList();
        if (!usbDevices.isEmpty()) {
            boolean keep = true;
            for (Map.Entry entry : (Iterable<Map.Entry>) usbDevices.entrySet()) {
                this.currentDevice = (UsbDevice) entry.getValue();
                int deviceVID = this.currentDevice.getVendorId();
                int devicePID = this.currentDevice.getProductId();
                // A device that matches this test is cleared from currentDevice and the loop goes
                // on. The first device that passes gets a permission request and ends the loop.
                // Example: if the map yields a device with vendor ID 7531 and then one with
                // another vendor ID and product ID 5, the first is cleared and the second is asked
                // for. If every device is skipped, keep stays true and NO_USB is broadcast with
                // currentDevice left null.
                if (deviceVID == 7531 || devicePID == 1 || devicePID == 2 || devicePID == 3) {
                    this.deviceConnection = null;
                    this.currentDevice = null;
                } else {
                    PendingIntent pi = PendingIntent.getBroadcast(MainActivity.getInstance(), 0, new Intent("com.android.example.USB_PERMISSION").setPackage(getPackageName()), 167772160);
                    this.usbManager.requestPermission(this.currentDevice, pi);
                    keep = false;
                }
                if (!keep) {
                    break;
                }
            }
            if (keep) {
                sendBroadcast(new Intent("com.felhr.usbservice.NO_USB"));
            }
        } else {
            sendBroadcast(new Intent("com.felhr.usbservice.NO_USB"));
        }
    }

    public final synchronized UsbSerialDevice getSerialPort() {
        return this.serialDevice;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        this.serviceInstance = this;
        this.binder = new UsbServiceBinder(this);
        try {
            // If MainActivity has no usbService yet, synchronizing on null throws
            // NullPointerException, which is caught and printed, so setup goes on. When running is
            // already set, the method returns early with the binder made but no scan done.
            synchronized (MainActivity.getInstance().usbService) {
                if (running) {
                    return;
                }
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        this.initialized = false;
        running = true;
        this.usbManager = (UsbManager) this.getSystemService("usb");
        this.scanAndRequestPermission();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as when onStartCommand did not run. Catching it lets running still be
            // cleared.
            this.unregisterReceiver(this.usbEventReceiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        this.stopSelf();
        running = false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.example.USB_PERMISSION");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        // From API level 33 the registerReceiver overload that takes a flags value is used; older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.usbEventReceiver, filter, 2);
        } else {
            this.registerReceiver(this.usbEventReceiver, filter);
        }
        return 2;
    }
}
