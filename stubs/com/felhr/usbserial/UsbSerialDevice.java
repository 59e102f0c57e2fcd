// Replacement for the USB serial library's port (felHR85 UsbSerial, com.felhr.usbserial, not served
// here), with only what the app calls. No USB driver is behind it: with the system property
// pa.device=usb, createUsbSerialDevice returns a port wired to the PA device stand-in
// (padevice.PaDevice), whatever device and connection it is given (they may be null); without it,
// it returns null (no supported device). Mark parity (PARITY_MARK) flags the written bytes' first
// byte as a PA1 bus address.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import padevice.PaDevice;

public class UsbSerialDevice implements UsbSerialInterface {

    public final UsbDevice device;
    public final UsbDeviceConnection connection;
    private UsbReadCallback callback;
    private int parity = PARITY_NONE;
    private boolean open;
    private final PaDevice.Sink fromDevice = data -> {
        UsbReadCallback c;
        synchronized (this) {
            c = open ? callback : null;
        }
        if (c != null) {
            c.onReceivedData(data);
        }
    };

    protected UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return PaDevice.overUsb() ? new UsbSerialDevice(device, connection) : null;
    }

    public synchronized boolean open() {
        open = true;
        PaDevice.get().attach(fromDevice);
        return true;
    }

    public synchronized void close() {
        open = false;
        PaDevice.get().detach(fromDevice);
    }

    /** Registers the callback that gets the device's bytes; returns 0. */
    public synchronized int read(UsbReadCallback callback) {
        this.callback = callback;
        return 0;
    }

    public void write(byte[] buffer) {
        int p;
        synchronized (this) {
            if (!open) {
                return;
            }
            p = parity;
        }
        PaDevice.get().receive(buffer, p == PARITY_MARK);
    }

    public void setBaudRate(int baudRate) {
        PaDevice.get().setLinkBaud(baudRate);
    }

    public void setDataBits(int dataBits) {
    }

    public void setStopBits(int stopBits) {
    }

    public synchronized void setParity(int parity) {
        this.parity = parity;
    }

    public void setFlowControl(int flowControl) {
    }

    public void setDTR(boolean state) {
    }

    public void setRTS(boolean state) {
    }
}
