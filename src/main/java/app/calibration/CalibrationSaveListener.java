/*
 * Handles clicks in the project setup dialog, with the constructor's mode choosing the branch:
 * keep the two checkboxes opposite, dismiss the dialog, or validate and save the entered fields. A
 * save first stores the fields through the owner's database helper and in preferences. If
 * ProjectSetupFragment holds a captured digest, a JSON calibration file is then built from those
 * preferences, the device link's metadata and the shared CalibrationData. The file is written,
 * hashed and verified, and then read back and handed to upload and text-save threads.
 * ProjectSetupFragment's static digest, loadCallback and loading fields are read under that
 * class's lock, and follow-up device work goes through SingleOperationTaskQueue.
 */
package app.calibration;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.aws.util.AwsUtils;
import app.database.LanrovanDbHelper;
import app.device.BluetoothHelper;
import app.device.ActionRunnable3;
import app.device.DeviceConfig;
import app.device.DeviceListAdapter;
import app.device.DeviceTask;
import app.device.DialogManager;
import app.device.DisplayProtocolHandler;
import app.device.FirmwareSync;
import app.device.ProgrammingConstants;
import app.device.SingleOperationTaskQueue;
import app.link.DeviceLink;
import app.listener.ActionRunnable;
import app.listener.DialogRunnable;
import app.aws.support.MetadataReporter;
import app.ui.InitRunnable;
import app.device.update.BootloaderFragment;
import app.aws.upload.UploadRunnable;
import com.lanrovan.pa.utility.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One instance is made per control; mode 0 and 1 react to the include and exclude checkboxes, 2
 * dismisses the dialog, and any other value runs the save path.
 */
public final class CalibrationSaveListener implements View.OnClickListener {
    public final int mode;
    /**
     * Dialog whose text boxes, checkboxes and database helper every branch reads or changes.
     */
    public final ProjectSetupFragment owner;

    public CalibrationSaveListener(ProjectSetupFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The two checkboxes are kept mutually exclusive
                if (this.owner.includeCheck.isChecked()) {
                    // With include checked, exclude is cleared; with include unchecked, exclude is
                    // forced on, so exactly one of the pair ends up checked.
                    this.owner.excludeCheck.setChecked(false);
                    return;
                } else {
                    this.owner.excludeCheck.setChecked(true);
                    return;
                }
            case 1:
                // Same rule as case 0 from the exclude box's side.
                if (this.owner.excludeCheck.isChecked()) {
                    this.owner.includeCheck.setChecked(false);
                    return;
                } else {
                    this.owner.includeCheck.setChecked(true);
                    return;
                }
            case 2:
                androidx.fragment.app.DialogFragment dialog = this.owner;
                // getClass() here only throws NullPointerException if the owner is null, before
                // the keyboard is hidden and the dialog closed.
                dialog.getClass();
                DeviceConfig.hideKeyboard();
                dialog.dismiss();
                // Only when the bootloader screen is current is the device list's connect latch
                // released with true; on any other screen the dialog just closes.
                if (MainActivity.currentScreenClass == BootloaderFragment.class) {
                    DeviceListAdapter.releaseConnectLatch(true);
                    return;
                }
                return;
            default:
                DeviceConfig.hideKeyboard();
                // Each missing required field appends its name; endsWith(" ") tells whether a name
                // was already added, choosing no separator or ", ". Empty plant and technician
                // give "Please enter field(s) Plant, Technician".
                String message = "Please enter field(s) ";
                String company;
                // A box counts as filled only if it exists, has text, and that text is not blank
                // after trimming.
                if (this.owner.companyBox != null && this.owner.companyBox.getText() != null && !this.owner.companyBox.getText().toString().trim().equals("")) {
                    company = this.owner.companyBox.getText().toString();
                } else {
                    message = "Please enter field(s) Company";
                    company = null;
                }
                String plant;
                if (this.owner.plantBox != null && this.owner.plantBox.getText() != null && !this.owner.plantBox.getText().toString().trim().equals("")) {
                    plant = this.owner.plantBox.getText().toString();
                } else {
                    message = message.endsWith(" ") ? message.concat("Plant") : message.concat(", Plant");
                    plant = null;
                }
                String area;
                // Area is optional and defaults to "N/A"; this test does not trim, so a box of
                // only spaces passes and becomes empty after the trim below.
                if (this.owner.areaBox != null && this.owner.areaBox.getText() != null && !this.owner.areaBox.getText().toString().equals("")) {
                    area = this.owner.areaBox.getText().toString();
                } else {
                    area = "N/A";
                }
                String deviceTag;
                if (this.owner.tagBox != null && this.owner.tagBox.getText() != null && !this.owner.tagBox.getText().toString().trim().equals("")) {
                    deviceTag = this.owner.tagBox.getText().toString();
                } else {
                    message = message.endsWith(" ") ? message.concat("Device Tag") : message.concat(", Device Tag");
                    deviceTag = null;
                }
                String technician;
                if (this.owner.technicianBox != null && this.owner.technicianBox.getText() != null && !this.owner.technicianBox.getText().toString().trim().equals("")) {
                    technician = this.owner.technicianBox.getText().toString();
                } else {
                    message = message.endsWith(" ") ? message.concat("Technician") : message.concat(", Technician");
                    technician = null;
                }
                // Area can never be null here, so this fails only on a missing required field; the
                // message goes to ActionRunnable with code 5 on a new thread and nothing is
                // stored.
                if (company == null || plant == null || area == null || deviceTag == null || technician == null) {
                    new Thread(new ActionRunnable(message, 5)).start();
                    return;
                }
                // Values are trimmed before they are stored; required fields of only spaces were
                // rejected above.
                String companyText = company.trim();
                String plantText = plant.trim();
                String areaText = area.trim();
                String deviceTagText = deviceTag.trim();
                String technicianText = technician.trim();
                // The comment comes from searchBox and is stored untrimmed.
                String comment = this.owner.searchBox.getText().toString();
                ProjectSetupFragment fragment = this.owner;
                // The helper is created on first save, and onCreate is called explicitly on a
                // readable handle, which is closed again, before insertEntries uses the helper.
                if (fragment.database == null) {
                    MainActivity mainActivity = MainActivity.getInstance();
                    fragment.database = new LanrovanDbHelper(mainActivity);
                    SQLiteDatabase readableDatabase = this.owner.database.getReadableDatabase();
                    this.owner.database.onCreate(readableDatabase);
                    readableDatabase.close();
                }
                androidx.fragment.app.DialogFragment setupDialog = this.owner;
                setupDialog.getClass();
                DeviceConfig.hideKeyboard();
                // The dialog is dismissed before the insert, so it is already gone whatever the
                // outcome.
                setupDialog.dismiss();
                // A false result stops here: no preferences are updated and no calibration file is
                // written.
                if (!this.owner.database.insertEntries(companyText, plantText, areaText, deviceTagText, technicianText)) {
                    return;
                }
                // Message 43 is posted to the fragment's handler and the spinners are refilled
                // after a successful insert.
                ProjectSetupFragment.getHandler().obtainMessage(43).sendToTarget();
                this.owner.fillSpinners();
                BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                // Company, plant and comment are stored on every save; each
                // getInstance(...).getClass() pair only makes the call and null-checks it before
                // the static setPref.
                BluetoothHelper.setPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_COMPANY", companyText);
                BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                BluetoothHelper.setPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_PLANT", plantText);
                BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                BluetoothHelper.setPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_COMMENT", comment);
                // With include checked, area, tag and technician are stored as well and the flag
                // becomes "asfound"; otherwise only the flag becomes "asleft", and the area, tag
                // and technician from an earlier save stay in place.
                if (this.owner.includeCheck.isChecked()) {
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    BluetoothHelper.setPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_AREA", areaText);
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    BluetoothHelper.setPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_DEVICETAG", deviceTagText);
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    BluetoothHelper.setPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_TECHNICIAN", technicianText);
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    BluetoothHelper.setPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO__ASFOUND_ASLEFT", "asfound");
                } else {
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    BluetoothHelper.setPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO__ASFOUND_ASLEFT", "asleft");
                }
                DeviceConfig.hideKeyboard();
                byte[] digest;
                // A null digest means no raw data is held, so the save ends by starting
                // InitRunnable(6).
                synchronized (ProjectSetupFragment.class) {
                    digest = ProjectSetupFragment.digest;
                }
                if (digest != null) {
                    // The device link whose display protocol metadata fills the record below.
                    DeviceLink deviceLink = MainActivity.getInstance().displayHandler.lock;
                    CalibrationData calibrationData;
                    synchronized (ProjectSetupFragment.class) {
                        calibrationData = ProjectSetupFragment.loadCallback;
                    }
                    byte[] rawData;
                    synchronized (ProjectSetupFragment.class) {
                        rawData = ProjectSetupFragment.digest;
                    }
                    boolean loading;
                    synchronized (ProjectSetupFragment.class) {
                        // Chooses the file shape: false writes item data plus raw data, true
                        // writes raw data only.
                        loading = ProjectSetupFragment.loading;
                    }
                    deviceLink.getClass();
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    // The record is filled from the preferences just written, not from the local
                    // strings, so an "asleft" save carries area, tag and technician from whichever
                    // save last stored them.
                    String savedCompany = BluetoothHelper.getPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_COMPANY");
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    String savedPlant = BluetoothHelper.getPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_PLANT");
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    String savedArea = BluetoothHelper.getPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_AREA");
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    String savedDeviceTag = BluetoothHelper.getPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_DEVICETAG");
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    String savedTechnician = BluetoothHelper.getPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_TECHNICIAN");
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    String savedAsFoundAsLeft = BluetoothHelper.getPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO__ASFOUND_ASLEFT");
                    BluetoothHelper.getInstance(MainActivity.getInstance()).getClass();
                    String savedComment = BluetoothHelper.getPref("lanrovan.LASTENTEREDCALDATARETREIVEINFO_COMMENT");
                    String serialNumber = deviceLink.displayProtocol.deviceMetadata.extendedLabel.trim();
                    String fileName;
                    DeviceRecord calibrationItem;
                    // The metadata fields and the timestamp are read while holding deviceLink's
                    // monitor.
                    synchronized (deviceLink) {
                        String currentTimestamp = FirmwareSync.currentTimestamp();
                        Locale locale = Locale.getDefault();
                        // SimpleDateFormat's "SS" is milliseconds padded to at least two digits,
                        // so 5 ms prints "05" and 123 ms prints "123"; the whole stamp sits inside
                        // "CfgData[...]".
                        fileName = "CfgData[" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SS", locale).format(new Date()) + "]";
                        // Device name and type come from indexing ProgrammingConstants arrays with
                        // the metadata's fileName and application values; version pairs are joined
                        // with "."; busType is four-digit uppercase hex, so 26 becomes "001A".
                        calibrationItem = new DeviceRecord("2", savedCompany, savedPlant, savedArea, ProgrammingConstants.deviceNames[deviceLink.displayProtocol.deviceMetadata.fileName], String.valueOf(deviceLink.displayProtocol.deviceMetadata.fileName), currentTimestamp, savedDeviceTag.trim(), savedComment, "", fileName, savedTechnician, ProgrammingConstants.deviceTypes[deviceLink.displayProtocol.deviceMetadata.application], deviceLink.displayProtocol.deviceMetadata.applicationVersion + "." + deviceLink.displayProtocol.deviceMetadata.minBootloaderVersion, deviceLink.displayProtocol.deviceMetadata.size + "." + deviceLink.displayProtocol.deviceMetadata.bootloaderMinor, "" + deviceLink.displayProtocol.deviceMetadata.resetTime, String.valueOf(deviceLink.displayProtocol.deviceMetadata.resetCommandType), String.valueOf(deviceLink.displayProtocol.deviceMetadata.filePath), String.format(Locale.ENGLISH, "%04X", deviceLink.displayProtocol.deviceMetadata.busType), CalibrationItem.getLocationText(), String.valueOf(deviceLink.displayProtocol.deviceMetadata.headerVersion), savedAsFoundAsLeft, serialNumber);
                    }
                    synchronized (calibrationData) {
                        // The record is attached under calibrationData's monitor, so the later
                        // getMetadata() calls return it.
                        calibrationData.metadata = calibrationItem;
                    }
                    // Message 41 is posted only when the dialog-shown flag is set and a handler
                    // exists.
                    if (ProjectSetupFragment.dialogShown && ProjectSetupFragment.getHandler() != null) {
                        ProjectSetupFragment.getHandler().obtainMessage(41).sendToTarget();
                    }
                    if (!loading) {
                        StringBuilder builder = new StringBuilder();
                        // The JSON is assembled by hand: the metadata JSON is followed by a
                        // calibration object with one quoted-string object per item, and values go
                        // in as-is, so the isJson check below decides whether the text is usable.
                        builder.append(CalibrationItem.buildMetadataJson(calibrationData.getMetadata()));
                        builder.append("\"calibration\":{\n  \"data\":[ \n");
                        // The count comes from getItems() once; every field except value is read
                        // through getItemsLocked(), and value through getItems().
                        int size = calibrationData.getItems().size();
                        for (int i = 0; i < size; i++) {
                            builder.append("{");
                            if (calibrationData.getItemsLocked().get(i).isUsed) {
                                builder.append("\"IsUsed\":\"TRUE\",");
                            } else {
                                builder.append("\"IsUsed\":\"FALSE\",");
                            }
                            builder.append("\"Offset\":\"");
                            builder.append(calibrationData.getItemsLocked().get(i).offset);
                            builder.append("\",\"Data Size\":\"");
                            builder.append(calibrationData.getItemsLocked().get(i).dataSize);
                            builder.append("\",\"Array Size\":\"");
                            builder.append(calibrationData.getItemsLocked().get(i).arraySize);
                            builder.append("\",\"Name\":\"");
                            builder.append(calibrationData.getItemsLocked().get(i).name);
                            builder.append("\",\"Fullname\":\"");
                            builder.append(calibrationData.getItemsLocked().get(i).fullName);
                            builder.append("\",\"Data Type\":\"");
                            builder.append(calibrationData.getItemsLocked().get(i).dataType);
                            builder.append("\",\"Precision\":\"");
                            builder.append(calibrationData.getItemsLocked().get(i).precision);
                            builder.append("\",\"Unit\":\"");
                            builder.append(calibrationData.getItemsLocked().get(i).unit);
                            builder.append("\",\"Value\":\"");
                            builder.append(calibrationData.getItems().get(i).value);
                            builder.append("\"}");
                            // A separator goes only between items, so with three items it follows
                            // the first and second.
                            if (i + 1 < size) {
                                builder.append(",\n");
                            }
                        }
                        builder.append("],\n  \"raw_data\":[ \n{\"bin_data\":\"");
                        // The raw digest bytes are written as hex text in a single bin_data entry.
                        builder.append(ProjectSetupFragment.toHex(rawData));
                        builder.append("\"}]\n");
                        ArrayList additionalData;
                        synchronized (calibrationData) {
                            additionalData = calibrationData.additionalData;
                        }
                        // The additionaldata array is added only when the list is non-null and
                        // non-empty, and the list is re-read under calibrationData's monitor at
                        // each step.
                        if (additionalData != null) {
                            ArrayList currentData;
                            synchronized (calibrationData) {
                                currentData = calibrationData.additionalData;
                            }
                            if (currentData.size() > 0) {
                                builder.append(",\"additionaldata\":[\n");
                                int index = 0;
                                while (true) {
                                    ArrayList rows;
                                    synchronized (calibrationData) {
                                        rows = calibrationData.additionalData;
                                    }
                                    if (index >= rows.size()) {
                                        builder.append("]");
                                        break;
                                    }
                                    builder.append("{");
                                    ArrayList currentRows;
                                    synchronized (calibrationData) {
                                        currentRows = calibrationData.additionalData;
                                    }
                                    int count = 0;
                                    // Each row is a HashMap written as one object in the map's
                                    // iteration order; keys and values are cast to String, so any
                                    // other type throws ClassCastException.
                                    for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) currentRows.get(index)).entrySet()) {
                                        if (count > 0) {
                                            builder.append(",");
                                        }
                                        builder.append("\"");
                                        builder.append((String) entry.getKey());
                                        builder.append("\":\"");
                                        builder.append((String) entry.getValue());
                                        builder.append("\"");
                                        count++;
                                    }
                                    builder.append("}");
                                    index++;
                                    ArrayList nextRows;
                                    synchronized (calibrationData) {
                                        nextRows = calibrationData.additionalData;
                                    }
                                    if (index < nextRows.size()) {
                                        builder.append(",");
                                    }
                                    builder.append("\n");
                                }
                            }
                        }
                        // Closes the calibration object and the object that encloses it.
                        builder.append("}\n}\n");
                        try {
                            // Text failing isJson, or an IOException while writing, falls through
                            // to clearing the queue and running ActionRunnable(11).
                            if (CalibrationItem.isJson(builder.toString())) {
                                // The file is named from the metadata's fileName and placed under
                                // PA Utility/CalibrationData in the app's external files
                                // directory.
                                File calibrationFile = CalibrationItem.writeJsonFile(builder.toString(), calibrationData.getMetadata().fileName, new File(MainActivity.getInstance().externalFilesDir.getPath() + "/PA Utility/CalibrationData").toString());
                                try {
                                    // The hash is written and then checked at once; a failed check
                                    // goes to the same ActionRunnable(11) path as invalid JSON,
                                    // skipping upload, stopSync and the device task.
                                    AwsUtils.writeJsonFileHash(calibrationFile);
                                    if (!AwsUtils.verifyJsonFileHash(calibrationFile, null)) {
                                        SingleOperationTaskQueue.clearQueue();
                                        SingleOperationTaskQueue.execute(new app.device.ActionRunnable(11));
                                        return;
                                    }
                                    // The file is read back line by line and joined without line
                                    // breaks, so upload and text save both get the on-disk content
                                    // in one line.
                                    StringBuilder fileContents = new StringBuilder();
                                    try (Reader reader = new FileReader(calibrationFile)) {
                                        BufferedReader bufferedReader = new BufferedReader(reader);
                                        while (true) {
                                            String line = bufferedReader.readLine();
                                            if (line == null) {
                                                break;
                                            }
                                            fileContents.append(line);
                                        }
                                        new Thread(new UploadRunnable(fileContents.toString(), calibrationData.getMetadata())).start();
                                        // The last argument is 0 on this path and 1 on the
                                        // raw-only path.
                                        new Thread(new TextSaveTask(fileContents, calibrationFile, 0)).start();
                                        // The record is added to the scan fragment's file list
                                        // once the read succeeds.
                                        MainActivity.getInstance().configScanFragment.fileList.add(calibrationData.getMetadata());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                // After a written file, sync stops, the metadata is reported in
                                // the background, and the queue is cleared before DeviceTask(10)
                                // is queued.
                                ProjectSetupFragment.stopSync();
                                MetadataReporter.sendInBackground("Configuration Data Download", MetadataReporter.buildMetadataJson(calibrationItem, MainActivity.getInstance().displayHandler.deviceMetadata));
                                SingleOperationTaskQueue.clearQueue();
                                SingleOperationTaskQueue.execute(new DeviceTask(10, deviceLink));
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        SingleOperationTaskQueue.clearQueue();
                        SingleOperationTaskQueue.execute(new app.device.ActionRunnable(11));
                        return;
                    }
                    // Raw-only path, taken while loading: the file holds metadata and raw_data but
                    // no item array.
                    MainActivity mainActivity = MainActivity.getInstance();
                    DialogManager dialogManager = new DialogManager(mainActivity);
                    StringBuilder builder = new StringBuilder();
                    builder.append(CalibrationItem.buildMetadataJson(calibrationItem));
                    builder.append("\"calibration\":{\n  \"raw_data\":[ \n{\"bin_data\":\"");
                    builder.append(ProjectSetupFragment.toHex(rawData));
                    builder.append("\"}]\n}\n}\n");
                    try {
                        if (CalibrationItem.isJson(builder.toString())) {
                            // Uses the local fileName, the same string passed into the record
                            // above.
                            File calibrationFile = CalibrationItem.writeJsonFile(builder.toString(), fileName, new File(MainActivity.getInstance().externalFilesDir.getPath() + "/PA Utility/CalibrationData").toString());
                            try {
                                AwsUtils.writeJsonFileHash(calibrationFile);
                                // On this path a failed hash check starts a DialogRunnable with
                                // false instead of queueing ActionRunnable(11).
                                if (!AwsUtils.verifyJsonFileHash(calibrationFile, null)) {
                                    deviceLink.displayProtocol.getClass();
                                    new Thread(new DialogRunnable(false, dialogManager)).start();
                                    return;
                                }
                                StringBuilder fileContents = new StringBuilder();
                                try (Reader reader = new FileReader(calibrationFile)) {
                                    BufferedReader bufferedReader = new BufferedReader(reader);
                                    while (true) {
                                        String line = bufferedReader.readLine();
                                        if (line == null) {
                                            break;
                                        }
                                        fileContents.append(line);
                                    }
                                    new Thread(new UploadRunnable(fileContents.toString(), calibrationItem)).start();
                                    new Thread(new TextSaveTask(fileContents, calibrationFile, 1)).start();
                                    MainActivity.getInstance().configScanFragment.fileList.add(calibrationItem);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            MetadataReporter.sendInBackground("Configuration Data Download", MetadataReporter.buildMetadataJson(calibrationItem, MainActivity.getInstance().displayHandler.deviceMetadata));
                            // Unlike the full path, the queue is not cleared before
                            // ActionRunnable3 with code 4 is queued.
                            SingleOperationTaskQueue.execute(new ActionRunnable3(deviceLink, 4, dialogManager));
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached when the text fails isJson or writing throws IOException.
                    deviceLink.displayProtocol.getClass();
                    new Thread(new DialogRunnable(false, dialogManager)).start();
                    return;
                }
                // No digest is held, so after the fields are stored only InitRunnable(6) runs.
                new Thread(new InitRunnable(6)).start();
                return;
        }
    }
}
