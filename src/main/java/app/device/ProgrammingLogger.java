/*
 * Holds dialog input fields and flags, plus class-wide print and log state. getPrintBuffer creates
 * the shared print text on demand. refreshVisibility shows or hides the positive button of the
 * static dialog in activityState, based on the address and value inputs. The constructor ties each
 * instance to the main looper and to MainActivity's bootloader fragment.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.lanrovan.pa.utility.MainActivity;

import app.device.update.BootloaderFragment;

import java.io.File;
import java.io.FileWriter;

import metadata.PrintoutMetadata;

public final class ProgrammingLogger {

    public EditText addressInput;
    public EditText sizeInput;
    public Context context;
    public EditText valueInput;
    public EditText countInput;
    public RadioButton firstRadio;
    public RadioButton secondRadio;
    public boolean enabled = false;
    public boolean visible = false;
    public boolean saved = false;
    public boolean cancelled = false;
    public PrintoutMetadata listener;
    /**
     * The printed text: DisplayHandler appends the device's print characters and the save reads
     * it. Shared across all instances and created on first use by getPrintBuffer.
     */
    static public StringBuilder printBuffer = null;
    // Last character put in printBuffer and last byte written to logFile; 10 drops a repeated newline
    public static char lastPrintedChar = 0;
    public static byte lastLoggedByte = 0;
    public static int logEntryCount = 0;
    public static int logFileCount = 0;
    static public FileWriter logWriter = null;
    static public File logFile = null;
    public BootloaderFragment connection = null;
   static public AlertDialog activityState = null;

    /**
     * Synchronized on the class so that concurrent first calls still create a single shared
     * builder.
     */
    public static synchronized StringBuilder getPrintBuffer() {
        if (printBuffer == null) {
            printBuffer = new StringBuilder();
        }
        return printBuffer;
    }

    /**
     * Any case short of both inputs being non-empty hides the button. With both filled, the button
     * is shown only while enabled; otherwise its visibility is left unchanged. Nothing happens
     * while activityState is null.
     */
    public final void refreshVisibility() {
        boolean firstIsFilled = !addressInput.getText().toString().equals("");
        boolean secondIsFilled = !valueInput.getText().toString().equals("");

        if (activityState != null) {
            if (!firstIsFilled || !secondIsFilled) {
                if (firstIsFilled) {
                    activityState.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                }
                else {
                    if (secondIsFilled) {
                        activityState.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                    }
                    else {
                        activityState.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                    }
                }
            }
            else {
                if (this.enabled) {
                    activityState.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final Handler uiHandler;
    public ProgrammingLogger(Context context) {
        // Posts made through uiHandler run on the main thread; MainActivity.getInstance() must
        // already be set for the connection lookup.
        uiHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        connection = MainActivity.getInstance().bootloaderFragment;
    }
}
