package app.click;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.io.File;
import java.util.Map;

import app.calibration.CalibrationFileHolder;
import app.calibration.DeviceRecord;
import app.common.ConfigFileEntry;
import app.data.DataHolder;
import app.device.ActionRunnable3;
import app.listener.ActionClickListener;
import app.listener.DismissClickListener;
import app.listener.EditorActionListener;
import me.texy.treeview.TreeNode;

/**
 * Buttons of a Configuration Data row: kind 5 deletes the row's record (after asking), kind 0
 * asks for the password and then writes the record to the connected device.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final CalibrationFileHolder holder;
    public final int kind;
    public final TreeNode row;
    public final String timestamp;
    public final String id;

    public ItemClickListener(CalibrationFileHolder holder, int kind, TreeNode row) {
        this.holder = holder;
        this.kind = kind;
        this.row = row;
        this.timestamp = null;
        this.id = null;
    }

    public ItemClickListener(CalibrationFileHolder holder, String timestamp, String id) {
        this.holder = holder;
        this.kind = 0;
        this.row = null;
        this.timestamp = timestamp;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 5: {
                String fileName = ((Map<String, String>) this.row.getValue()).get("filename");
                File file = new File(MainActivity.getInstance().calibrationDir, fileName + ".json");
                // The confirmation waits for the answer, so it runs off the UI thread
                new Thread(new ActionRunnable3(new ConfigFileEntry(view, file), 25, fileName)).start();
                return;
            }
            default: {
                // The row's record is the listed one with this time stamp
                File file = null;
                File program = null;
                for (Object item : MainActivity.getInstance().configScanFragment.fileList) {
                    DeviceRecord record = (DeviceRecord) item;
                    if (this.timestamp != null && this.timestamp.equals(record.timeStamp)) {
                        file = new File(MainActivity.getInstance().calibrationDir, record.fileName + ".json");
                        // the programming file DeviceTask writes from the record (CalibrationData/IntelHex)
                        program = new File(new File(MainActivity.getInstance().calibrationDir, "IntelHex"), record.fileName + ".pgm");
                    }
                }
                DataHolder dataHolder = new DataHolder();
                dataHolder.holder = this.holder;
                dataHolder.configFile = file;
                dataHolder.mapFile = program;
                View dialogView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.dialog_bgx_password, null);
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.getInstance()).setView(dialogView).setCancelable(false).create();
                EditText editText = dialogView.findViewById(R.id.passwordEntry);
                // The keyboard's Done and the Enter button both check the password
                // (their default kind; kind 0 is the shortcut password of ActionRunnable2)
                editText.setOnEditorActionListener(new EditorActionListener(dataHolder, editText, dialog, 2));
                ((Button) dialogView.findViewById(R.id.passwordEnter)).setOnClickListener(new ActionClickListener(dataHolder, editText, dialog, 2));
                ((Button) dialogView.findViewById(R.id.passwordOk)).setOnClickListener(new DismissClickListener(dialog, 0));
                dialog.show();
                return;
            }
        }
    }
}
