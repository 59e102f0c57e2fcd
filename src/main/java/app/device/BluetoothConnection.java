/*
 * Plain state holder for the main screen's device link: a connected flag, the statistics dialog
 * with its seven value lines and visibility flag, and the Bluetooth device, socket, streams and
 * reader and writer threads. It has no methods, so other code reads and writes these public fields
 * directly.
 */
package app.device;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.dialog.TextBuffer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main screen's link state: whether the device link is up, and the link statistics dialog
 * (line1..line7: frames, resets, retries, timeouts, errors, overflows, bytes).
 */
public final class BluetoothConnection {
    /**
     * One static object shared by every instance, for callers to synchronize on.
     */
    public static final Object lock = new Object();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean connected = false;
    public Context context = null;
    public TextBuffer dialogBuilder = null;
    public Dialog dialog = null;
    public boolean isVisible = false;
    public TextView line1;
    public TextView line2;
    public TextView line3;
    public TextView line4;
    public TextView line5;
    public TextView line6;
    public TextView line7;

    public BluetoothDevice device = null;
    public BluetoothSocket socket = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    public Thread readThread = null;
    public Thread writeThread = null;
    public Object callback = null;
}
