// Replacement for the USB serial library's interface (felHR85 UsbSerial, com.felhr.usbserial, not
// served here): the line-setting constants and the read callback the app uses.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    int DATA_BITS_8 = 8;
    int STOP_BITS_1 = 1;
    int PARITY_NONE = 0;
    int PARITY_ODD = 1;
    int PARITY_EVEN = 2;
    int PARITY_MARK = 3;
    int PARITY_SPACE = 4;
    int FLOW_CONTROL_OFF = 0;

    /** Called with each block of bytes the device sends. */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
