/*
 * Tracks open device connections in a list. The context, manager and permission intent are static,
 * so every registry shares them, and they stay null until assigned.
 */
package usb;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The open USB device connections, and what is needed to open more.
 */
public class UsbDeviceRegistry {
    public static Context context;
    public static UsbManager usbManager;
    public static PendingIntent permissionIntent;
    public final List<UsbDeviceConnection> connections = new ArrayList<>();

    public static boolean isSupportedDevice(UsbDevice device) {
        return false;
    }

    /**
     * Scans the list in insertion order and returns the first connection whose device equals the
     * given one, or null. If two connections share a device, the earlier one wins.
     */
    public UsbDeviceConnection findConnection(UsbDevice device) {
        for (UsbDeviceConnection connection : connections) {
            if (connection.device.equals(device)) {
                return connection;
            }
        }
        return null;
    }
}
