package app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanrovan.pa.utility.MainActivity;

import app.display.AlertDialogHost;
import app.device.update.BootloaderFragment;
import listeners.LogListener;

import java.io.File;
import java.io.FileWriter;

public final class ProgrammingLogger {

    public EditText addressInput;
    public EditText sizeInput;
    public Context activityContext;
    public EditText valueInput;
    public EditText countInput;
    public RadioButton firstRadio;
    public RadioButton secondRadio;
    public boolean enabled = false;
    public boolean visible = false;
    public LogListener sound;
    /**
     * Shared across all instances and created on first use by getLogBuilder.
     */
    static public StringBuilder logBuilder = null;
    public static int logEntryCount = 0;
    public static int logFileCount = 0;
    static public FileWriter logWriter = null;
    static public File logFile = null;
    public BootloaderFragment bootloaderProgramGui = null;
   static public AlertDialogHost activityState = null;

    /**
     * Synchronized on the class, so concurrent first calls still create only one builder.
     */
    public static synchronized StringBuilder getLogBuilder() {
        if (logBuilder == null) {
            logBuilder = new StringBuilder();
        }
        return logBuilder;
    }

    /**
     * The action button stays hidden unless both the address and value fields hold text. With both
     * filled, it is shown only when enabled is set; otherwise its visibility is left unchanged.
     * Does nothing until activityState is set.
     */
    public final void refreshVisibility() {
        boolean firstIsFilled = !addressInput.getText().toString().equals("");
        boolean secondIsFilled = !valueInput.getText().toString().equals("");

        if (activityState != null) {
            if (!firstIsFilled || !secondIsFilled) {
                if (firstIsFilled) {
                    activityState.controller.actionButton.setVisibility(View.GONE);
                }
                else {
                    if (secondIsFilled) {
                        activityState.controller.actionButton.setVisibility(View.GONE);
                    }
                    else {
                        activityState.controller.actionButton.setVisibility(View.GONE);
                    }
                }
            }
            else {
                if (this.enabled) {
                    activityState.controller.actionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final Handler handler;
    /**
     * Requires MainActivity's instance to exist, since the bootloader fragment is read once here.
     * The handler posts to the main thread.
     */
    public ProgrammingLogger(Context context) {
        handler = new Handler(Looper.getMainLooper());
        activityContext = context;
        bootloaderProgramGui = MainActivity.getInstance().bootloaderFragment;
    }
}
