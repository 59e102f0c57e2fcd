/*
 * Handler whose behaviour depends on a kind fixed at construction. Kind 0 delivers dialog button
 * clicks and dismiss requests. Kind 1 runs on a given looper for a ProtocolThread and handles that
 * thread's messages. Byte buffers (what 0 or 16) pass through an escape-sequence state machine
 * kept in the owning TerminalFragment's lineMode. Print bytes go to ProgrammingLogger's static
 * print buffer and log file, and other what codes report status, reset the link, show an image, or
 * end or abort a print session. State is shared through TerminalFragment fields and
 * ProgrammingLogger statics, and lineMode persists between messages, so one sequence can span two
 * buffers.
 */
package app.display;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;

import app.device.ActionRunnable3;
import app.device.BackgroundTaskQueue;
import app.device.BootloaderProgrammer;
import app.device.DeviceTask;
import app.device.EscMode;
import app.device.FirmwareSync;
import app.device.ParseBuffers;
import app.device.ProgrammingLogger;
import app.device.ProtocolThread;
import app.device.TerminalFragment;
import app.discovery.DiscoveryThread;

public final class DisplayHandler extends Handler {

    /**
     * 0 from the no-argument constructor, 1 from the ProtocolThread constructor; handleMessage
     * branches on it.
     */
    public final int kind;

    // kind 0: WeakReference to the dialog; kind 1: the ProtocolThread
    public Object target;

    /**
     * Binds to the Looper of the thread that calls it.
     */
    public DisplayHandler() {
        super();
        this.kind = 0;
    }

    /**
     * Runs its messages on the supplied looper rather than the caller's.
     */
    public DisplayHandler(ProtocolThread thread, Looper looper) {
        super(looper);
        this.kind = 1;
        this.target = thread;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (kind) {
        case 0: {
            DisplayHandler thiz = this;
            int which = msg.what;
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference<?>) thiz.target).get(), msg.what);
                    break;
                // what 1 dismisses the DialogInterface carried in msg.obj.
                case 1:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
            break;
        }
        case 1: {
            int what = msg.what;
            ProtocolThread thiz = (ProtocolThread) target;
            // Both codes carry a byte buffer in obj with its valid length in arg1, and only the
            // first arg1 bytes are processed.
            if (what == 0 || what == 16) {
                final byte[] cmd = (byte[]) msg.obj;
                final int   len = msg.arg1;
                final TerminalFragment owner = thiz.owner;

                // Each byte advances owner.lineMode. Because the mode lives on the owner, a buffer
                // ending in 0x1b leaves ModeEsc set, and the first byte of the next buffer is read
                // as the escape command.
                for (int i = 0; i < len; i++) {
                    switch (owner.lineMode) {
                        case ModeMoveCrsr:
                            // Next char is the cursor position, then go back to normal mode
                            owner.sendChar((char) cmd[i]);
                            owner.lineMode = EscMode.ModeChar;
                            break;

                        case ModeX:
                            // Stores the byte without sending it and returns to normal mode.
                            owner.lastChar = (char) cmd[i];
                            owner.lineMode = EscMode.ModeChar;
                            break;

                        case ModeY:
                            // Received y coord, set both x and y number and then back to normal mode
                            owner.sendChar((char) ((char) (owner.lastChar - 1) + ((char) (cmd[i] - 1) * 20)));
                            owner.lineMode = EscMode.ModeChar;
                            break;

                        case PrintChar: {
                            // A visible logger with 2000 ms or more since the last print byte
                            // marks the previous print job as over. The buffer is replaced and the
                            // logger hidden, and clearing isBusy lets the setup below start a new
                            // session for this byte.
                            if (owner.imageWriter.visible && System.currentTimeMillis() - owner.lastFrameTime >= 2000) {
                                ProgrammingLogger logger = owner.imageWriter;
                                // The buffer is static, so every ProgrammingLogger reader sees the
                                // fresh, empty one.
                                ProgrammingLogger.printBuffer = new StringBuilder();
                                logger.visible = false;
                                logger.enabled = false;
                                owner.isBusy = false;
                            }
                            // Within the 2 s window the rest of the buffer is dropped and lineMode
                            // stays PrintChar. Refreshing lastFrameTime restarts the window on
                            // every such buffer.
                            if (owner.imageWriter.visible) {
                                owner.lastFrameTime = System.currentTimeMillis();
                                // Skip the rest of this buffer
                                i = len;
                                break;
                            }
                            // isBusy marks an open print session, so the setup below runs once, on
                            // the first print byte of a session.
                            if (!owner.isBusy) {
                                owner.isBusy = true;
                                ProgrammingLogger logger = owner.imageWriter;
                                MainActivity activity = MainActivity.getInstance();
                                // run at once (this handler is on the main looper): posted, it cleared the
                                // print buffer after this buffer's chars were added
                                new ActionRunnable3(logger, 9, activity).run();
                                // Reopens the log in append mode: any old writer is closed, and
                                // the file is created if it is missing or not a regular file.
                                // After an IOException logWriter may stay null, and the null check
                                // below then skips writing.
                                if (ProgrammingLogger.logFile != null) {
                                    try {
                                        if (ProgrammingLogger.logWriter != null) {
                                            ProgrammingLogger.logWriter.close();
                                        }
                                        ProgrammingLogger.logWriter = null;
                                        File file = new File(ProgrammingLogger.logFile.toString());
                                        if (!file.exists() || !file.isFile()) {
                                            ProgrammingLogger.logFile.createNewFile();
                                        }
                                        ProgrammingLogger.logWriter = new FileWriter(ProgrammingLogger.logFile, true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                owner.lastFrameTime = System.currentTimeMillis();
                                // The thread started here is interrupted by what 25 and 26.
                                owner.connectionCallback = new DiscoveryThread(2, owner);
                                owner.connectionCallback.start();
                            }
                            // Add the char to the print buffer, collapsing line breaks after a '\n'
                            char c = (char) cmd[i];
                            // Worked example: bytes 'A','\n','\n','B' give "A\r\nB". The first
                            // '\n' is stored as "\r\n", the second is dropped because the previous
                            // char was '\n', and 'B' is appended.
                            if (ProgrammingLogger.lastPrintedChar == 10) {
                                ProgrammingLogger.lastPrintedChar = c;
                                if (c != '\n' && c != '\r') {
                                    ProgrammingLogger.getPrintBuffer().append(c);
                                }
                            } else {
                                ProgrammingLogger.lastPrintedChar = c;
                                if (c == '\n') {
                                    ProgrammingLogger.getPrintBuffer().append('\r');
                                }
                                ProgrammingLogger.getPrintBuffer().append(c);
                            }
                            // Write the byte to the log file, skipping a '\n' that follows a '\n'
                            byte b = cmd[i];
                            if (ProgrammingLogger.logFile != null) {
                                try {
                                    Writer writer = ProgrammingLogger.logWriter;
                                    if (writer != null) {
                                        // Unlike the print buffer, the log gets no added '\r'. A
                                        // '\r' after '\n' is still written, and only a repeated
                                        // '\n' is dropped.
                                        if (ProgrammingLogger.lastLoggedByte == 10) {
                                            ProgrammingLogger.lastLoggedByte = b;
                                            if (b != 10) {
                                                writer.write(b);
                                            }
                                        } else {
                                            ProgrammingLogger.lastLoggedByte = b;
                                            writer.write(b);
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Records that print data arrived in this buffer, for the check after
                            // the loop.
                            owner.isConnected = true;
                            owner.lastFrameTime = System.currentTimeMillis();
                            // Print mode covers exactly one byte, so every printed char needs its
                            // own ESC 0x04 prefix.
                            owner.lineMode = EscMode.ModeChar;
                            break;
                        }

                        case ModeEsc:
                            // We are in ESC mode, now the next char decides what to do
                            switch (cmd[i]) {
                                case 0x01:
                                    // GotoXY request, next two chars are x and y
                                    owner.lineMode = EscMode.EscGotoXy;
                                    break;

                                case 0x02:
                                    // Switch to Normal mode
                                    MainActivity.getInstance().displayHandler.setDisplayMode(false, (char) 0x00, owner.cursorState, true);
                                    owner.lineMode = EscMode.ModeChar;
                                    break;

                                case 0x03:
                                    // Switch to Graphic mode
                                    MainActivity.getInstance().displayHandler.setDisplayMode(true, (char) 0x00, owner.cursorState, true);
                                    owner.lineMode = EscMode.ModeChar;
                                    break;

                                case 0x04:
                                    // Print char, next char holds the char to be printed
                                    owner.lineMode = EscMode.PrintChar;
                                    break;

                                case 0x05:
                                    // Set PVI mode
                                    owner.lineMode = EscMode.ModePVI;
                                    break;

                                case 0x06:
                                    // finished = true enables the cursor blink below, and the
                                    // stored chars are reset to 0.
                                    owner.cursorState.finished = true;
                                    owner.cursorState.lastChar = 0x00;
                                    owner.lastChar = 0x00;
                                    owner.lineMode = EscMode.ModeChar;
                                    break;

                                case 0x07:
                                    // Move cursor request, next char is the position
                                    owner.lineMode = EscMode.ModeMoveCrsr;
                                    break;

                                case 0x08:
                                    // Print big char request
                                    owner.lineMode = EscMode.PrintBigChar;
                                    break;

                            }
                            break;

                        // Consumes one following byte without using it.
                        case PrintBigChar:
                            owner.lineMode = EscMode.ModeChar;
                            break;

                        // Likewise consumes and discards one byte.
                        case ModePVI:
                            owner.lineMode = EscMode.ModeChar;
                            break;

                        case EscGotoXy:
                            // Store x coord, next char is y
                            owner.lastChar = (char) cmd[i];
                            owner.lineMode = EscMode.ModeY;
                            break;

                        case ModeGrph:
                            // Display graphic char as it is
                            owner.sendByte(cmd[i]);
                            owner.lineMode = EscMode.ModeChar;
                            break;

                        default:
                            // ModeChar case
                            if (cmd[i] == 0x1b) { // If it's Esc
                                // The ESC byte itself is never sent to the display.
                                owner.lineMode = EscMode.ModeEsc;
                            } else {
                                owner.sendByte(cmd[i]);
                            }
                            break;

                    }

                }

                // Have we received data ?
                if (owner.isConnected) {
                    owner.isConnected = false;
                    ProgrammingLogger logger = owner.imageWriter;
                    MainActivity.getInstance().runOnUiThread(new DeviceTask(18, logger));
                }

                // Blink the cursor every 500 ms
                ParseBuffers cursor = owner.cursorState;
                // Blinking is checked only when a buffer arrives, so with no incoming data this
                // code does not toggle the cursor. The failed field serves as the blink phase and
                // flips on each toggle.
                if ((System.currentTimeMillis() - owner.mStartTimeMillis) >= 500) {
                    owner.mStartTimeMillis = System.currentTimeMillis();
                    if (cursor.finished) {
                        cursor.failed = !cursor.failed;
                        MainActivity.getInstance().displayHandler.renderRegion(cursor.failed, cursor.lastChar, cursor, true);
                    }
                }

                final TerminalFragment thisThread = owner;
                // A DeviceTask is queued after every buffer. offer does not block, so if the queue
                // is full this waits 1 ms and tries once more. A second refusal is not reported,
                // and the task is lost.
                DeviceTask task = new DeviceTask(20, thisThread);
                try {
                    LinkedBlockingQueue queue = BackgroundTaskQueue.taskQueue;
                    boolean added = queue.offer(task);
                    if (!added) {
                        Thread.sleep(1);
                        queue.offer(task);
                    }
                    // Logs the queue size for every buffer processed.
                    Log.w("DisplayThreadPool", "DisplayThreadPool task queue count" + queue.size()); // Log queue size
                } catch (Exception e) {
                    System.err.println("Failed to add task to queue: " + e.getMessage());
                }
                return;
            }
            // What 30 carries status text in obj and a value in arg1. When a USB service exists
            // and is initialized, the connection status is refreshed and the text is not shown.
            if (what == 30) {
                final String text = (String) msg.obj;
                final int arg = msg.arg1;
                if (MainActivity.getInstance().usbService != null) {
                    if (MainActivity.getInstance().usbService.initialized) {
                        thiz.owner.connectionStatus.refreshUi();
                    } else {
                        thiz.owner.showBluetoothStatus(arg, text);
                    }
                } else {
                    thiz.owner.showBluetoothStatus(arg, text);
                }
                return;
            }
            // Does nothing without a USB service. The order matters: set the baud rate, stop
            // programming, drop every pending callback and message on the thread's handler, queue
            // a read, then send ESC twice after a one-second pause.
            if (what == 6) {
                if (MainActivity.getInstance().usbService != null) {
                    MainActivity.getInstance().getApplicationContext();

                    // Set baud rate to 9600
                    BootloaderProgrammer.setBaudRate(9600);
                    BootloaderProgrammer.stopProgrammingThread();

                    if (thiz.handler != null) {
                        thiz.handler.removeCallbacksAndMessages(null);
                    }

                    MainActivity.getInstance().usbService.queueReadRequest();
                    // Blocks this handler's thread for 1 s, so none of its other messages run
                    // meanwhile.
                    SystemClock.sleep(1000);
                    CustomImageButton.sendKey((char) 0x1b, false); // Send Esc
                    CustomImageButton.sendKey((char) 0x1b, false);
                }
                return;
            }
            if (what == 15) {
                Drawable image = (Drawable) msg.obj;
                // What 15 shows the Drawable from obj in the terminal image view.
                thiz.owner.terminalImageView.setImageDrawable(image);
                return;
            }
            // What 26 ends a print session. It clears the session flags, closes the log writer and
            // re-enables the logger. If the logger dialog is showing, it retitles it, reports the
            // location and refreshes visibility. It then stops the thread started with the
            // session.
            if (what == 26) {
                thiz.owner.isConnected = false;
                thiz.owner.isBusy = false;
                final ProgrammingLogger imageWriter = thiz.owner.imageWriter;
                if (imageWriter != null) {
                    try {
                        if (ProgrammingLogger.logWriter != null) {
                            ProgrammingLogger.logWriter.close();
                        }
                        ProgrammingLogger.logWriter = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    imageWriter.enabled = true;
                    final Dialog dialog = ProgrammingLogger.activityState;
                    if (dialog != null && dialog.isShowing()) {
                        ProgrammingLogger.activityState.setTitle("Printing Complete");
                        if (MainActivity.getInstance().isLocationEnabled()) {
                            long timeStart = System.currentTimeMillis();
                            // Retry until a location is available or 5.5 s have passed
                            while (true) {
                                try {
                                    StringBuilder sb = new StringBuilder();
                                    final Location location = MainActivity.lastLocation;
                                    sb.append(location.getLatitude());
                                    sb.append("/");
                                    sb.append(location.getLongitude());
                                    FirmwareSync.showStatusOnUi(sb.toString());
                                    break;
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                System.currentTimeMillis();
                                if (System.currentTimeMillis() - timeStart > 5500) {
                                    FirmwareSync.showStatusOnUi("Unable to get your location when saving printouts.");
                                    break;
                                }
                            }
                        } else {
                            FirmwareSync.showStatusOnUi("Location is disabled.\n\nUnable to get your location when saving printouts.");
                        }
                        // Called only when the dialog is showing.
                        imageWriter.refreshVisibility();
                    }
                }
                if (thiz.owner.connectionCallback != null) {
                    // Interrupts the DiscoveryThread started when the session opened.
                    thiz.owner.connectionCallback.interrupt();
                }
                return;
            }
            // What 25 aborts a session. Unlike 26, it leaves the log writer open until the next
            // session's setup closes and reopens it.
            if (what == 25) {
                thiz.owner.isConnected = false;
                thiz.owner.isBusy = false;
                if (thiz.owner.connectionCallback != null) {
                    thiz.owner.connectionCallback.interrupt();
                }
            }
            // Any other what value is ignored.
            break;
        }
        }
    }
}
