/*
 * Keeps the context, USB manager, device and interface of one connection, all set once in the
 * constructor and stored as given.
 */
package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * An open connection to one interface of a USB device.
 */
public class UsbDeviceConnection {
    public final Context context;
    public final UsbManager usbManager;
    /**
     * UsbDeviceRegistry.findConnection compares this with equals to pick out this connection.
     */
    public final UsbDevice device;
    public final UsbInterface usbInterface;

    public UsbDeviceConnection(Context context, UsbManager usbManager, UsbDevice device, UsbInterface usbInterface) {
        this.context = context;
        this.usbManager = usbManager;
        this.device = device;
        this.usbInterface = usbInterface;
    }

    public void close() {
    }
}
