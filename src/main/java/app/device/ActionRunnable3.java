/*
 * Bundles many unrelated device, UI, storage and API jobs into one Runnable: the constructor
 * stores a numeric taskId, a target and an argument, and run() switches on taskId and casts target
 * and arg to the types that branch expects. The jobs cover several areas: parsing board serial
 * frames and requesting configuration downloads over USB or BLE, and reassembling packet data.
 * They also stop or run firmware programming, list firmware files, and import, search and delete
 * configuration data. Others build dialogs, show authentication errors and relay ApiClient
 * continuation results. Several branches queue further runnables; for example, job 22 builds a
 * tree off the UI thread and posts job 21 to draw it. Much of the state is static, held on
 * MainActivity, BoardCatalog, BootloaderProgrammer, ProgressDialog and ProgrammingLogger, so
 * callers must pass the target and arg pair that matches each taskId or a ClassCastException
 * follows.
 */
package app.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.amplifyframework.api.rest.RestOptions;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Amplify;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.JsonObject;
import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.BluetoothCommunicationService;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.authentication.OneTimePin;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_GetCode;
import com.lanrovan.pa.utility.authentication.PasswordRecovery_NewPassword;
import com.silabs.bgxpress.BGXpressService;

import app.aws.support.MetadataReporter;
import app.aws.upload.UploadRunnable;
import app.aws.util.AwsUtils;
import app.auth.callbacks.AutoLoginTask;
import app.auth.callbacks.PasswordRecoveryTask;
import app.auth.callbacks.StartupCheckTask;
import app.auth.recovery.ItemClickListener;
import app.calibration.BoardCatalog;
import app.calibration.BoardSerialEntry;
import app.calibration.BoardType;
import app.calibration.CalibrationFragment;
import app.calibration.CalibrationItem;
import app.calibration.ConfigFile;
import app.calibration.ConfigScanFragment;
import app.calibration.DeviceRecord;
import app.calibration.ProjectSetupFragment;
import app.common.ConfigFileEntry;
import app.common.TaskQueue;
import app.device.update.BootloaderFragment;
import app.device.update.DeviceAppStep;
import app.device.update.ProgrammingController;
import app.dialog.TextBuffer;
import app.dispatch.MultiTaskHandler;
import app.display.CallbackExecutor;
import app.display.DialogParams;
import app.sync.SyncThread;
import files.FileDialogClickListener;
import files.FileListAdapter;
import app.helper.PendingIntentHelper;
import app.link.DeviceLink;
import app.log.DeviceLog;
import app.messaging.MessageHandler;
import app.records.DateParser;
import app.ui.MultiTaskRunnable;
import app.storage.ClientRegistry;
import app.storage.ConfigEntity;
import app.sync.AmplifyResultConsumer;
import app.sync.CallbackDispatcher;
import app.sync.ConfigDataSync;
import app.tasks.ApiClient;
import app.tasks.ApiException;
import app.tasks.ApiRequest;
import app.tasks.ApiResultCallback;
import app.tasks.ApiScheduler;
import app.tasks.ApiWrapper;
import app.tasks.CancelListener;
import app.tasks.ContinuationTask;
import app.tasks.FailureListener;
import app.text.ShortcutParser;
import app.dialog.DialogHost;
import app.ui.MainThreadPoster;
import app.listener.ClickHandler;
import app.listener.DialogRunnable;
import app.listener.ModeArrayAdapter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import me.texy.treeview.TreeNode;
import me.texy.treeview.TreeView;

public final class ActionRunnable3 implements Runnable {
    /**
     * Chooses the branch in run(); values 0 through 28 have their own cases, and any other value
     * falls to the default branch, which treats target as an ApiWrapper.
     */
    public final int taskId;
    /**
     * Object the job acts on; its runtime type is fixed by taskId, for example a
     * DisplayProtocolHandler for 3 or a ConfigScanFragment for 24.
     */
    public final Object target;
    /**
     * Per-job payload such as a raw byte frame, a Context, a File, a query String or an ApiClient,
     * cast inside the matching branch.
     */
    public final Object arg;

    /**
     * The parameter order (target, taskId, arg) differs from the field declaration order, so
     * callers pass the owner first and the job number second.
     */
    public ActionRunnable3(Object target, int taskId, Object arg) {
        this.taskId = taskId;
        this.target = target;
        this.arg = arg;
    }

    /** Doubles single quotes so the value can sit inside a SQL string literal. */
    private static String escapeSqlLiteral(String value) {
        // A null value passes through as null; for example the text it's becomes it''s, which a
        // SQL string literal reads back as one quote.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads arg as a raw frame: ShortcutParser turns it into text, which is split on ';' into
     * records and then on ',' into fields. Field 0 is the position, 1 the tag status, 2 the board
     * type, 3 the major version, 4 the minor version and 5 the serial. For example, the record
     * 1,t,3,2,5,X stores position "1", status "t", type "3", minor "5" and serial "X", while the
     * major "2" is only logged. Afterwards the method either shows the collected serials or starts
     * a configuration download, depending on the handler's flags.
     */
    private final void downloadConfiguration() {
        BoardCatalog boardCatalog = new BoardCatalog();
        // Replaces the static list on every call, so records from an earlier frame are discarded
        // before this frame is parsed.
        BoardCatalog.boardRecords = new ArrayList<>();
        ArrayList entries = ShortcutParser.split(ShortcutParser.bytesToString(5, (byte[]) this.arg), ";");
        // Drops the last piece produced by the split; if split ever returns an empty list,
        // remove(-1) throws IndexOutOfBoundsException.
        entries.remove(entries.size() - 1);
        for (String entry : (ArrayList<String>) entries) {
            ArrayList fields = ShortcutParser.split(entry, ",");
            BoardSerialEntry boardSerialEntry = new BoardSerialEntry();
            // Every field starts as an empty string, so a record with fewer than six fields still
            // has non-null values for the equals check and for the dialog below.
            boardSerialEntry.positionId = "";
            boardSerialEntry.tagFound = false;
            boardSerialEntry.tagStatus = "";
            boardSerialEntry.boardType = "";
            boardSerialEntry.minorVersion = "";
            boardSerialEntry.serialNumber = "";
            // The frame type comes from byte 4 of the raw frame and is the same for every record
            // in this frame.
            boardSerialEntry.frameType = (char) ((byte[]) this.arg)[4];
            // The field's index selects the attribute; indexes above 5 match no case and are
            // ignored.
            for (int n = 0; n < fields.size(); n++) {
                String value = (String) fields.get(n);
                switch (n) {
                    case 0: {
                        synchronized (boardSerialEntry) {
                            boardSerialEntry.positionId = value;
                        }
                        DeviceLog.logValue("Position ID", value);
                        break;
                    }
                    case 1: {
                        synchronized (boardSerialEntry) {
                            boardSerialEntry.tagStatus = value;
                        }
                        DeviceLog.logValue("Tag Status", value);
                        break;
                    }
                    case 2: {
                        synchronized (boardSerialEntry) {
                            boardSerialEntry.boardType = value;
                        }
                        DeviceLog.logValue("Board Type", value);
                        break;
                    }
                    case 3: {
                        // the major version is only logged, not stored
                        synchronized (boardSerialEntry) {}
                        DeviceLog.logValue("Board Major Version", value);
                        break;
                    }
                    case 4: {
                        synchronized (boardSerialEntry) {
                            boardSerialEntry.minorVersion = value;
                        }
                        DeviceLog.logValue("Board Minor Version", value);
                        break;
                    }
                    case 5: {
                        synchronized (boardSerialEntry) {
                            boardSerialEntry.serialNumber = value;
                        }
                        DeviceLog.logValue("Board Serial Number", value);
                        break;
                    }
                }
            }
            synchronized (boardCatalog) {
                // Only the exact status "t" counts as a tag being present; any other value,
                // including an empty one, marks the board as not found and overwrites its serial.
                if (boardSerialEntry.tagStatus.equals("t")) {
                    boardSerialEntry.tagFound = true;
                    // The board type must parse as an integer here; an empty or non-numeric type
                    // with status "t" throws NumberFormatException and ends parsing.
                    int boardType = Integer.parseInt(boardSerialEntry.boardType);
                    // Types outside 0 to TAG_BOARDTYPE_NUM.ordinal() rename the position; with an
                    // ordinal of 5, for example, type 6 becomes "Unknown Board" while type 5 is
                    // kept, because the test is strictly greater.
                    if (boardType > BoardType.TAG_BOARDTYPE_NUM.ordinal() || boardType < 0) {
                        boardSerialEntry.positionId = "Unknown Board";
                    }
                } else {
                    // Untagged boards keep their position ID, so the dialog still lists the
                    // position with "Board Not Found" as its serial.
                    boardSerialEntry.tagFound = false;
                    boardSerialEntry.serialNumber = "Board Not Found";
                }
                ArrayList records;
                synchronized (BoardCatalog.class) {
                    records = BoardCatalog.boardRecords;
                }
                records.add(boardSerialEntry);
            }
        }
        // The four handler flags are each read under the handler's lock; only when dirty, enabled,
        // connected and paused are all false does the method show the serial dialog and return.
        DisplayProtocolHandler handler = (DisplayProtocolHandler) this.target;
        boolean dirty;
        synchronized (handler) {
            dirty = handler.dirty;
        }
        if (!dirty) {
            boolean enabled;
            synchronized (handler) {
                enabled = handler.enabled;
            }
            if (!enabled) {
                boolean connected;
                synchronized (handler) {
                    connected = handler.connected;
                }
                if (!connected) {
                    boolean paused;
                    synchronized (handler) {
                        paused = handler.paused;
                    }
                    if (!paused) {
                        // nothing pending on the display: just show the collected serial numbers
                        ArrayList records;
                        synchronized (BoardCatalog.class) {
                            records = BoardCatalog.boardRecords;
                        }
                        synchronized (boardCatalog) {
                            // The map is keyed by position ID, so two records with the same
                            // position leave only the later serial in the dialog.
                            HashMap serialNumbers = new HashMap<>();
                            for (BoardSerialEntry record : (ArrayList<BoardSerialEntry>) records) {
                                serialNumbers.put(record.positionId, record.serialNumber);
                            }
                            // A new DialogHost is created for each display, with MainActivity's
                            // current instance as its context.
                            new DialogHost(MainActivity.getInstance(), false).showDialog("Device Serial Numbers", serialNumbers);
                            return;
                        }
                    }
                }
            }
        }
        ((DisplayProtocolHandler) this.target).setConnected(false);
        MainActivity.getInstance().configScanFragment.startScan(8000L, "Downloading Configuration Data...");
        StreamDecoder frameParser = BootloaderProgrammer.frameParser;
        synchronized (BootloaderProgrammer.class) {
            // Clears the chunk list and packet counters that job 5 fills, so packets from the new
            // transfer are counted from zero; this must happen before the request goes out.
            MainActivity.getInstance().displayHandler.lock.chunks = new ArrayList<>();
            MainActivity.getInstance().displayHandler.lock.packetNumber = 0;
            MainActivity.getInstance().displayHandler.lock.totalPackets = 0;
            (ProjectSetupFragment.syncThread = new SyncThread(3)).start();
            // request frame carrying "CAL"
            byte[] command = {0, -11, 67, 65, 76, 0};
            // USB takes priority whenever its service exists and is initialized; otherwise the BLE
            // address is tried, and if neither is available no command is sent, although the scan
            // and sync thread have already started.
            if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
                MainActivity.getInstance().getApplicationContext();
                BootloaderProgrammer.setBaudRate(57600);
                // DTR and RTS are raised just before the write and lowered right after it,
                // bracketing the command on the serial lines at 57600 baud.
                MainActivity.getInstance().usbService.getSerialPort().setDTR(true);
                MainActivity.getInstance().usbService.getSerialPort().setRTS(true);
                MainActivity.getInstance().usbService.getSerialPort().write(command);
                MainActivity.getInstance().usbService.getSerialPort().setDTR(false);
                MainActivity.getInstance().usbService.getSerialPort().setRTS(false);
            } else if (MainActivity.bleDeviceAddress != null) {
                if (BootloaderProgrammer.getBaudRate() == 57600) {
                    BGXpressService.startActionBGXWriteByteArray(MainActivity.getInstance().getApplicationContext(), command, MainActivity.bleDeviceAddress);
                } else {
                    // At another rate, the command is stored in pendingCommand with commandQueued
                    // set instead of being written, and the rate is switched to 57600.
                    BootloaderProgrammer.commandQueued = true;
                    BootloaderProgrammer.pendingCommand = command;
                    MainActivity.getInstance().getApplicationContext();
                    BootloaderProgrammer.setBaudRate(57600);
                }
            }
        }
    }

    /**
     * Handles a stop request for programming: arg is the dialog to dismiss, and target is a
     * FileDialogClickListener whose data is a ProgressDialogManager. When the controller is
     * initialized, the user is asked to choose STOP or RESUME. When it is not, teardown runs
     * straight away without asking.
     */
    private final void stopProgramming() {
        // Marks programming active while the confirmation is on screen, so the later calls that
        // clear the flag always start from a known state.
        if (MainActivity.getInstance().programmingController.initialized) {
            BootloaderProgrammer.setProgrammingActive(true);
        }
        boolean running = MainActivity.getInstance().programmingController.initialized;
        DialogInterface dialog = (DialogInterface) this.arg;
        if (running) {
            DialogManager dialogManager = new DialogManager(MainActivity.getInstance());
            FileDialogClickListener fileDialogClickListener = (FileDialogClickListener) this.target;
            // showWithTexts returning true takes the STOP path: the progress dialog is dismissed,
            // the active flag is cleared, and cancelled is set under the controller's lock.
            if (dialogManager.showWithTexts(((ProgressDialogManager) fileDialogClickListener.data).context, "Are you sure you want stop programming", "", "STOP", "RESUME")) {
                ((ProgressDialogManager) fileDialogClickListener.data).dismiss();
                BootloaderProgrammer.setProgrammingActive(false);
                ProgrammingController controller = MainActivity.getInstance().programmingController;
                synchronized (controller) {
                    controller.cancelled = true;
                }
                // Command byte 4 is sent before the connected device is notified and the
                // programming thread is stopped; the same three steps appear in the
                // no-confirmation branch below.
                BootloaderProgrammer.sendProgrammingCommand((byte) 4);
                BluetoothCommunicationService.notifyConnectedDevice();
                BootloaderProgrammer.stopProgrammingThread();
                BootloaderProgrammer.setProgrammingActive(false);
                dialog.dismiss();
            } else {
                // RESUME clears the active flag and moves the bootloader progress to the
                // resetting-device state instead of cancelling.
                BootloaderProgrammer.setProgrammingActive(false);
                MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_RESETTING_DEVICE);
            }
        } else {
            // With no initialized controller there is nothing to confirm, so the command is sent,
            // the flag is cleared and cancelled is set right away.
            BootloaderProgrammer.sendProgrammingCommand((byte) 4);
            BootloaderProgrammer.setProgrammingActive(false);
            ProgrammingController controller = MainActivity.getInstance().programmingController;
            synchronized (controller) {
                controller.cancelled = true;
            }
            BluetoothCommunicationService.notifyConnectedDevice();
            BootloaderProgrammer.stopProgrammingThread();
            // When a USB service exists, stopProgrammingThread is called a second time.
            if (MainActivity.getInstance().usbService != null) {
                BootloaderProgrammer.stopProgrammingThread();
            }
            dialog.dismiss();
        }
    }

    /**
     * Lists the firmware files in the directory passed as arg into the BootloaderFragment's
     * entries, sorts them, and parses metadata for each one into fragment.programs. It then
     * gathers device names and posts DeviceTask 24 to the UI thread.
     */
    private final void loadFileList() {
        File[] files = ((File) this.arg).listFiles();
        // A null listing, returned for a path that is not a readable directory, leaves entries and
        // programs untouched.
        if (((File) this.arg).listFiles() == null) {
            return;
        }
        BootloaderFragment fragment = (BootloaderFragment) this.target;
        ArrayList entries = fragment.entries;
        // Entries are cleared in place rather than replaced, so any adapter holding this list sees
        // the new contents.
        if (entries != null) {
            entries.clear();
        }
        int count = 0;
        for (File file : files) {
            Date date = new Date(file.lastModified());
            String modified = DateFormat.getDateTimeInstance().format(date);
            // The name test uses contains, not endsWith, so a name such as a.pge.bak also
            // qualifies; directories are always skipped.
            if (!file.isDirectory() && (file.getName().contains(".pge") || file.getName().contains(".zip"))) {
                String absolutePath = file.getAbsolutePath();
                absolutePath.replace(".pge", ".pgm");
                // The size label reads, for example, "2048 Byte", and the modified time uses the
                // default locale's date-time format.
                fragment.entries.add(new NamedEntry(file.getName(), file.length() + " Byte", modified, "file_icon", absolutePath));
                count++;
            }
        }
        // When no file qualifies, entries stay empty and the previous programs array is kept.
        if (count == 0) {
            return;
        }
        // Sorting uses NamedEntry's natural ordering before metadata is read, so program slots
        // follow the sorted order.
        Collections.sort(fragment.entries);
        if (fragment.programs != null) {
            fragment.programs = null;
        }
        // The array has one slot per listed file; entries that are bootloaders or have null
        // metadata do not advance programIndex, so the trailing slots can remain null.
        fragment.programs = new PgeFile[count];
        int programIndex = 0;
        for (int entryIndex = 0; entryIndex < fragment.programs.length; entryIndex++) {
            // Metadata is read from each entry's type value with the ".pge" extension passed to
            // the parser; a null result skips the entry.
            PgeFile metadata = FirmwareFileParser.parseMetadataFile(((NamedEntry) fragment.entries.get(entryIndex)).type, ".pge");
            if (metadata != null) {
                // Bootloader metadata never enters programs; it goes to the static
                // bootloaderMetadata, and only when programHolder is non-null.
                if (metadata.application.equalsIgnoreCase("BOOTLOADER")) {
                    if (fragment.programHolder != null) {
                        FirmwareFileParser.bootloaderMetadata = metadata;
                    }
                } else {
                    fragment.programs[programIndex] = metadata;
                    NamedEntry item = (NamedEntry) fragment.entries.get(programIndex);
                    String type = fragment.programs[programIndex].application;
                    synchronized (fragment) {}
                    item.source = "drawable/paicon";
                    // Two internal device names are replaced with display names before being added
                    // to the names list.
                    if (fragment.programs[programIndex].deviceName.equals("Model 160")) {
                        fragment.programs[programIndex].deviceName = "Unipro M";
                    } else if (fragment.programs[programIndex].deviceName.equals("Unipro5")) {
                        fragment.programs[programIndex].deviceName = "Unipro V";
                    }
                    fragment.names.add(fragment.programs[programIndex].deviceName);
                    programIndex++;
                }
            }
        }
        // names is rebuilt from seen, which is never cleared here, so the list ends up with
        // everything seen has gathered, not only this call's names.
        fragment.seen.addAll(fragment.names);
        fragment.names.clear();
        fragment.names.addAll(fragment.seen);
        // The UI update runs on the main thread through DeviceTask 24, which receives this
        // runnable.
        MainActivity.getInstance().runOnUiThread(new DeviceTask(24, this));
    }

    /**
     * Deletes one configuration record after the user confirms. Online, the record is soft-deleted
     * on the server and locally and a deletion report is sent; offline, the local row is removed.
     * target is a ConfigFileEntry holding a view and a File, and arg is the name shown in the
     * prompt.
     */
    private final void deleteConfigData() {
        ConfigFileEntry configFileEntry = (ConfigFileEntry) this.target;
        DialogManager dialogManager = new DialogManager(((View) configFileEntry.view).getContext());
        if (dialogManager.showWithAdapters(((View) configFileEntry.view).getContext(), "Do you want to delete ", (String) this.arg, null, null, false, false, "Are you sure?")) {
            File file = (File) configFileEntry.file;
            String fileName = file.getName();
            // Drops the last five characters of the file name, so pump.json becomes the record
            // name pump; a name shorter than five characters throws
            // StringIndexOutOfBoundsException.
            String recordName = fileName.substring(0, fileName.length() - 5);
            List records = MainActivity.getInstance().database.configDao().findByName(recordName);
            // Exactly one matching row is required; zero or several rows show the "Too many"
            // message and change nothing.
            if (records.size() == 1) {
                // Online deletion sends an update statement that sets record_status to 'deleted'
                // rather than removing the row, with the file name escaped by escapeSqlLiteral.
                if (!MainActivity.getInstance().isOfflineMode) {
                    String query = "Update configurationdatastore set record_status = 'deleted' where filename = '"
                            + escapeSqlLiteral(((ConfigEntity) records.get(0)).filename) + "';";
                    ConfigEntity record = (ConfigEntity) records.get(0);
                    // The statement travels as the JSON body of a ConfigDataSync, sent to the
                    // technician table name with empty and zero arguments, encoded as UTF-8 bytes.
                    byte[] body = new ConfigDataSync(query, "configurationdatastore_technician", "", "0", "0").toJsonString()
                            .getBytes(StandardCharsets.UTF_8);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    HashMap<String, String> queryParameters = new HashMap<>();
                    RestOptions restOptions = RestOptions.builder().addPath("/configdataitems").addBody(body)
                            .addHeaders(headers).addQueryParameters(queryParameters).build();
                    restOptions.toString();
                    // The POST is asynchronous: AmplifyResultConsumer(2) and CallbackDispatcher(0,
                    // record) get the outcome later, while the local status update below goes
                    // ahead without waiting.
                    Amplify.API.post(restOptions, new AmplifyResultConsumer(2), new CallbackDispatcher(0, record));
                    ((ConfigEntity) records.get(0)).recordStatus = "deleted";
                    // The local row is saved with status "deleted" and is kept, matching the soft
                    // delete sent to the server.
                    ClientRegistry registry = MainActivity.getInstance().database.configDao();
                    ConfigEntity deletedRecord = (ConfigEntity) records.get(0);
                    registry.update(deletedRecord);
                    // Escaped quotes (\") in the stored JSON are turned back into plain quotes
                    // before the metadata is parsed.
                    DeviceRecord deviceRecord = new ConfigFile().parseMetadata(((ConfigEntity) records.get(0)).jsonData.replace("\\\"", "\""));
                    JsonObject userInformation = new JsonObject();
                    // Every user attribute is copied into User_Information as a string property;
                    // an empty map leaves that object empty.
                    HashMap attributes = MetadataReporter.loadLoggedInUserAttributes();
                    if (attributes.size() > 0) {
                        for (Map.Entry attribute : (Set<Map.Entry>) attributes.entrySet()) {
                            userInformation.addProperty((String) attribute.getKey(), (String) attribute.getValue());
                        }
                    }
                    // Report keys do not always match field names; for example, Status comes from
                    // operator, DeviceMetadataVersion from notes, and AsFound_AsLeft from state.
                    JsonObject metadata = new JsonObject();
                    metadata.addProperty("Metadata_Version", deviceRecord.model);
                    metadata.addProperty("Company", deviceRecord.company);
                    metadata.addProperty("Plant", deviceRecord.plant);
                    metadata.addProperty("Area", deviceRecord.area);
                    metadata.addProperty("Device", deviceRecord.deviceType);
                    metadata.addProperty("PlatformID", deviceRecord.firmware);
                    metadata.addProperty("TimeStamp", deviceRecord.timeStamp);
                    metadata.addProperty("Tag", deviceRecord.device.trim());
                    metadata.addProperty("Comment", deviceRecord.comment);
                    metadata.addProperty("Status", deviceRecord.operator);
                    metadata.addProperty("FileName", deviceRecord.fileName);
                    metadata.addProperty("Technician", deviceRecord.technician);
                    metadata.addProperty("Application", deviceRecord.application);
                    metadata.addProperty("AppVersion", deviceRecord.applicationVersion);
                    metadata.addProperty("BootloaderVersion", deviceRecord.bootloaderVersion);
                    metadata.addProperty("CalConID", deviceRecord.calconId);
                    metadata.addProperty("CalConLength", deviceRecord.calconLength);
                    metadata.addProperty("CalConFlashStartAddress", deviceRecord.calconAddress);
                    metadata.addProperty("CalConCRC", deviceRecord.calconCrc);
                    metadata.addProperty("GPS", deviceRecord.gps);
                    metadata.addProperty("DeviceMetadataVersion", deviceRecord.notes);
                    metadata.addProperty("AsFound_AsLeft", deviceRecord.state);
                    metadata.addProperty("MainBoardSerialNumber", deviceRecord.idTagSerial);
                    // addProperty on an existing key replaces its value, so Metadata_Version ends
                    // up holding deviceRecord.model no matter how many times it is written.
                    String metadataVersion = deviceRecord.model;
                    metadata.addProperty("Metadata_Version", metadataVersion);
                    metadata.addProperty("Metadata_Version", metadataVersion);
                    metadata.addProperty("Metadata_Version", metadataVersion);
                    // The report nests the user object and the metadata object under two fixed
                    // keys and is sent as a string with the event title.
                    JsonObject report = new JsonObject();
                    report.add("User_Information", userInformation);
                    report.add("Configuration_Data_Metadata", metadata);
                    MetadataReporter.sendInBackground("Configuration Data Deleted", report.toString());
                    FirmwareSync.showStatusOnUi("Deleted Successfully");
                } else {
                    // Offline mode removes the row for good and sends neither a request nor a
                    // report.
                    MainActivity.getInstance().database.configDao().delete((ConfigEntity) records.get(0));
                }
            } else {
                FirmwareSync.showStatusOnUi("Too many Config Data named " + file.getName());
            }
            // The file list is reloaded only when the configuration scan screen is the current
            // screen.
            if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
                MainActivity.getInstance().configScanFragment.startLoadingFiles();
            }
        }
    }

    /**
     * Runs the task's executor on the request passed as arg and routes the outcome to exactly one
     * of the callback's methods: onCancel, onError or onSuccess.
     */
    private final void executeAndNotify() {
        ContinuationTask task = (ContinuationTask) this.target;
        // A request that is already cancelled gets onCancel without the executor ever running.
        if (((ApiRequest) this.arg).cancelled) {
            task.callback.onCancel();
            return;
        }
        Object payload;
        try {
            payload = task.executor.execute((ApiClient) this.arg);
        } catch (ApiException apiException) {
            // An ApiException wrapping another Exception is unwrapped, so a wrapped IOException
            // reaches onError as the IOException; with a null or non-Exception cause, the
            // ApiException itself is passed.
            if (apiException.getCause() instanceof Exception) {
                task.callback.onError((Exception) apiException.getCause());
                return;
            }
            task.callback.onError(apiException);
            return;
        } catch (Exception exception) {
            task.callback.onError(exception);
            return;
        }
        // onSuccess is reached only when execute returned without throwing, and it receives
        // whatever payload came back, including null.
        task.callback.onSuccess(payload);
    }

    /**
     * Runs the task's executor to obtain the next ApiClient, then attaches the task to that client
     * on the main executor as its completion, failure and cancel listener.
     */
    private final void startAndListen() {
        ContinuationTask task = (ContinuationTask) this.target;
        ApiClient apiClient;
        try {
            apiClient = (ApiClient) task.executor.execute((ApiClient) this.arg);
        } catch (ApiException apiException) {
            if (apiException.getCause() instanceof Exception) {
                task.callback.onError((Exception) apiException.getCause());
                return;
            }
            task.callback.onError(apiException);
            return;
        } catch (Exception exception) {
            task.callback.onError(exception);
            return;
        }
        // A null continuation result is reported through task.onFailure with a
        // NullPointerException, not through the callback's onError.
        if (apiClient == null) {
            task.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        CallbackExecutor executor = ApiScheduler.mainExecutor;
        // The task is registered as the client's completion callback on the main executor before
        // the extra wrappers are queued.
        apiClient.enqueue(executor, task);
        ApiRequest apiRequest = (ApiRequest) apiClient;
        ApiWrapper apiWrapper = new ApiWrapper(executor, (FailureListener) task);
        TaskQueue taskQueue = apiRequest.queue;
        // The failure wrapper and the cancel wrapper are each added to the request's queue, and
        // start() is called after each addition.
        taskQueue.add(apiWrapper);
        apiRequest.start();
        taskQueue.add(new ApiWrapper(executor, (CancelListener) task));
        apiRequest.start();
    }

    /**
     * Delivers a completion to the wrapper's callback under the wrapper's lock; nothing happens
     * when the callback is null.
     */
    private final void notifyListener() {
        ApiWrapper apiWrapper = (ApiWrapper) this.target;
        // Reading and invoking the callback both happen inside one synchronized block on
        // apiWrapper.lock, so any other code that locks the same object waits until the call
        // returns.
        synchronized (apiWrapper.lock) {
            ApiResultCallback callback = (ApiResultCallback) apiWrapper.callback;
            if (callback != null) {
                callback.onComplete((ApiClient) this.arg);
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts target and arg to its own types, and every case returns directly without
        // falling through.
        switch (this.taskId) {
            // target is a CommandThread and arg is the command text: the pending thread is
            // interrupted, a new worker is registered and started, the queue is cleared, and the
            // command is sent to the named device.
            case 0: {
                CommandThread action = (CommandThread) this.target;
                BgxBluetoothReceiver receiver = action.connection;
                Object locationReceiver = MainActivity.locationReceiver;
                // The trailing space in the stored command text is kept exactly as written.
                receiver.lastCommand = "set ua b ";
                Thread pendingThread = receiver.pendingThread;
                if (pendingThread != null) {
                    pendingThread.interrupt();
                }
                String deviceName = action.deviceName;
                BgxBluetoothReceiver connection = action.connection;
                // Mode 0 builds a fresh worker on the same connection and device name;
                // setPendingWorker registers it before connection.pendingThread is started.
                CommandThread worker = new CommandThread(connection, deviceName, 0);
                BgxBluetoothReceiver.setPendingWorker(worker);
                connection.pendingThread.start();
                BluetoothTaskQueue.clearQueue();
                // The Bluetooth queue is cleared first, so the command is sent without earlier
                // queued work ahead of it.
                BGXpressService.startActionBGXWriteCommand(MainActivity.getInstance().getApplicationContext(), (String) this.arg, action.deviceName);
                Log.w("BluetoothBaudRateTimeoutThread", "BluetoothBaudRateTimeoutThread Just timedout");
                return;
            }
            case 1: {
                // Sets the indicator's background to the Drawable passed as arg.
                BluetoothIndicatorFragment fragment = (BluetoothIndicatorFragment) this.target;
                // The button is inflated only when missing; inflating with a null parent leaves it
                // detached from any window.
                if (fragment.iconButton == null) {
                    fragment.iconButton = (ImageButton) ((LayoutInflater) MainActivity.getInstance().getSystemService("layout_inflater"))
                            .inflate(2131558442, null, false).findViewById(2131361950);
                }
                fragment.iconButton.setBackgroundDrawable((Drawable) this.arg);
                return;
            }
            case 2: {
                // Builds and shows the connection status dialog; target is the BluetoothConnection
                // and arg a Context.
                BluetoothConnection connection = (BluetoothConnection) this.target;
                Context context = (Context) this.arg;
                // A null arg keeps the connection's earlier context, which must then be non-null
                // for the system service lookup.
                if (context != null) {
                    connection.context = context;
                }
                // A new TextBuffer is made on each call, so the builder always uses the context
                // chosen just above.
                connection.dialogBuilder = new TextBuffer(connection.context);
                LayoutInflater inflater = (LayoutInflater) connection.context.getSystemService("layout_inflater");
                Objects.requireNonNull(inflater);
                // All seven status lines and both buttons come from this one inflated view, which
                // becomes the dialog's custom content.
                View view = inflater.inflate(2131558493, null, false);
                ((DialogParams) connection.dialogBuilder.data).customView = view;
                connection.line1 = (TextView) view.findViewById(2131362187);
                connection.line2 = (TextView) view.findViewById(2131362188);
                connection.line3 = (TextView) view.findViewById(2131362189);
                connection.line4 = (TextView) view.findViewById(2131362192);
                connection.line5 = (TextView) view.findViewById(2131362193);
                connection.line6 = (TextView) view.findViewById(2131362195);
                connection.line7 = (TextView) view.findViewById(2131362190);
                ((Button) view.findViewById(2131362194)).setOnClickListener(new ButtonClickHandler(3));
                ((Button) view.findViewById(2131362186)).setOnClickListener(new ClickHandler(8, this));
                TextBuffer dialogBuilder = connection.dialogBuilder;
                ((DialogParams) dialogBuilder.data).cancelable = false;
                (connection.dialog = dialogBuilder.createDialog()).show();
                // The dialog is non-cancelable, and isVisible is set only after show() returns.
                connection.isVisible = true;
                return;
            }
            case 3: {
                // target is a DisplayProtocolHandler and arg the raw frame bytes.
                this.downloadConfiguration();
                return;
            }
            case 4: {
                // Starts a DialogRunnable thread for the DialogManager in arg, then resets the
                // display transport on the calling thread.
                DeviceLink deviceLink = (DeviceLink) this.target;
                DialogManager dialogManager = (DialogManager) this.arg;
                new Thread(new DialogRunnable(true, dialogManager)).start();
                ((DisplayProtocolHandler) deviceLink.displayProtocol).transport.resetConnection();
                return;
            }
            case 5: {
                // Each packet's header gives the total count in byte 0 and this packet's number in
                // byte 1; both are signed Java bytes, so values above 127 read as negative.
                byte[] packet = (byte[]) this.arg;
                DeviceLink deviceLink = (DeviceLink) this.target;
                deviceLink.totalPackets = packet[0];
                deviceLink.packetNumber = packet[1];
                // The whole packet, header included, is copied into a new buffer; after put() its
                // position sits at the end, so a reader must flip or rewind it first.
                ByteBuffer buffer = ByteBuffer.allocate(packet.length);
                buffer.put(packet);
                ((ArrayList) deviceLink.chunks).add(buffer);
                int packetNumber = deviceLink.packetNumber;
                // Completion needs the packet number to equal the total and the chunk count to
                // equal the number. For example, packet 3 of 3 with three stored chunks finishes,
                // but a lost packet leaves two chunks and no completion.
                if (packetNumber == deviceLink.totalPackets && packetNumber == ((ArrayList) deviceLink.chunks).size()) {
                    // last packet received
                    MainActivity.getInstance().configScanFragment.stopScanThread();
                    ProjectSetupFragment.stopSync();
                    // On completion the scan and sync are stopped, and DeviceTask 11 runs on a new
                    // thread with this runnable.
                    new Thread(new DeviceTask(11, this)).start();
                } else {
                    // Before completion, a message with what 40, arg1 as the packet number and
                    // arg2 as the total goes to whichever of the two screens is current, if its
                    // handler exists.
                    Class currentScreen = MainActivity.currentScreenClass;
                    if (currentScreen == BootloaderFragment.class) {
                        if (MainActivity.getInstance().bootloaderFragment.getHandler() != null) {
                            MainActivity.getInstance().bootloaderFragment.getHandler()
                                    .obtainMessage(40, deviceLink.packetNumber, deviceLink.totalPackets).sendToTarget();
                        }
                    } else if (currentScreen == ConfigScanFragment.class && MainActivity.getInstance().configScanFragment.getHandler() != null) {
                        MainActivity.getInstance().configScanFragment.getHandler()
                                .obtainMessage(40, deviceLink.packetNumber, deviceLink.totalPackets).sendToTarget();
                    }
                }
                return;
            }
            case 6: {
                // Imports configuration files from the DocumentFiles in arg; target is a
                // DeviceUpdateCallback whose activity copies each document to a temporary file.
                List documents = (List) this.arg;
                int found = 0;
                int processed = 0;
                int imported = 0;
                for (DocumentFile documentFile : (List<DocumentFile>) documents) {
                    processed++;
                    ProgressDialog.updateCount(processed, documents.size());
                    // Progress advances for every document, including nulls and non-files that are
                    // skipped.
                    if (documentFile == null || !documentFile.isFile()) {
                        continue;
                    }
                    String name = documentFile.getName();
                    Objects.requireNonNull(name);
                    // Any name containing ".json" in any letter case qualifies, and only those
                    // count as found.
                    if (!name.toLowerCase().contains(".json")) {
                        continue;
                    }
                    found++;
                    try {
                        MainActivity owner = ((DeviceUpdateCallback) this.target).activity;
                        MainActivity activity = MainActivity.getInstance();
                        File file = owner.copyUriToTempFile(documentFile, activity);
                        // A file is imported only when the copy exists, its text is JSON and its
                        // hash check passes; files that fail still count as found.
                        if (file != null && CalibrationItem.isJson(ConfigFile.readFileText(file)) && AwsUtils.verifyJsonFileHash(file, null)) {
                            ConfigFile configFile = new ConfigFile();
                            String json = ConfigFile.readFileText(file);
                            DeviceRecord deviceRecord = configFile.parseMetadata(json);
                            // The background upload starts only when parseAndStore returns a
                            // non-null result.
                            if (ConfigScanFragment.parseAndStore(json) != null) {
                                imported++;
                                new Thread(new UploadRunnable(json, deviceRecord)).start();
                            }
                        }
                    } catch (Exception exception) {
                        // Any exception ends the whole import: files already imported stay
                        // imported, and the summary below is never shown.
                        exception.printStackTrace();
                        FirmwareSync.showStatusOnUi("Error occurred while importing. Please try again.");
                        ProgressDialog.hide();
                        return;
                    }
                }
                // The list is rescanned only after at least one import; found equal to imported
                // reports success, while any rejected JSON file gives the retry message.
                if (found > 0) {
                    if (imported > 0) {
                        MainActivity.getInstance().configScanFragment.rescanConfigFiles();
                    }
                    if (found == imported) {
                        FirmwareSync.showStatusOnUi("Import of Configuration Data Successful.");
                    } else {
                        FirmwareSync.showStatusOnUi("Some Configuration Data files were not imported, please try again.");
                    }
                } else {
                    FirmwareSync.showStatusOnUi("No configuration data found in the selected directory.");
                }
                ProgressDialog.hide();
                return;
            }
            case 7: {
                // Runs a full programming session for the NamedEntry in arg on the calling thread,
                // with a fresh BootloaderProgrammer and ProgrammingController.
                MainActivity.bootloaderProgrammer = new BootloaderProgrammer();
                NamedEntry selectedItem = MainActivity.getInstance().bootloaderFragment.selectedItem = (NamedEntry) this.arg;
                MessageHandler messageHandler = (MessageHandler) this.target;
                MainActivity activity = ((MessageLooperThread) messageHandler.target).activity;
                // The activity that gets the new controller is the one reached through target,
                // while the controller is built with MainActivity's current instance.
                activity.programmingController = null;
                MainActivity instance = MainActivity.getInstance();
                activity.programmingController = new ProgrammingController(instance);
                ProgrammingController controller = ((MessageLooperThread) messageHandler.target).activity.programmingController;
                // initialized is set outside the lock and cancelled inside it, matching how
                // stopProgramming reads these flags.
                controller.initialized = true;
                synchronized (controller) {
                    controller.cancelled = false;
                }
                // Each one-second sleep follows a visibility change posted to the UI thread and
                // blocks the calling thread, so this job cannot run on the UI thread.
                if (MainActivity.getInstance().bootloaderFragment.layout != null) {
                    MainActivity.getInstance().runOnUiThread(new VisibilityRunnable(1, true));
                    SystemClock.sleep(1000L);
                }
                ((MessageLooperThread) messageHandler.target).activity.programmingController
                        .runStateWithFile(DeviceAppStep.DEVICEAPPLICATIONPROGRAMWARNING_CONFIRMATION_ONSTART, selectedItem);
                // After runStateWithFile returns, the flags are reset and bootloaderUpdated is
                // cleared so the next session starts clean.
                ProgrammingController finishedController = ((MessageLooperThread) messageHandler.target).activity.programmingController;
                finishedController.initialized = false;
                synchronized (finishedController) {
                    finishedController.cancelled = false;
                }
                ((MessageLooperThread) messageHandler.target).activity.programmingController.bootloaderUpdated = false;
                CountDownLatch latch = DeviceListAdapter.connectLatch;
                if (MainActivity.getInstance().bootloaderFragment.layout != null) {
                    MainActivity.getInstance().runOnUiThread(new VisibilityRunnable(1, false));
                    SystemClock.sleep(1000L);
                }
                // Final cleanup clears the Bluetooth queue, queues ActionRunnable 13, and notifies
                // the connected device.
                BluetoothTaskQueue.clearQueue();
                BluetoothTaskQueue.execute(new ActionRunnable(13));
                BluetoothCommunicationService.notifyConnectedDevice();
                return;
            }
            case 8: {
                MainThreadPoster poster = ((PrintoutsFragment) ((MessageHandler) this.target).target).printer;
                // Posts a MultiTaskRunnable holding the PrintoutRecord and a one-count latch, then
                // waits. Calling this on the thread behind poster.handler would deadlock, because
                // the posted runnable could never run.
                CountDownLatch latch = new CountDownLatch(1);
                Handler handler = poster.handler;
                PrintoutRecord recordPrinter = (PrintoutRecord) this.arg;
                handler.post(new MultiTaskRunnable(poster, recordPrinter, latch, 11));
                try {
                    // An interrupt ends the wait early and is only printed, so the method may
                    // return before the printout work is done.
                    latch.await();
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                return;
            }
            case 9: {
                // Builds the printing dialog; target is the ProgrammingLogger and arg an optional
                // replacement Context.
                ProgrammingLogger logger = (ProgrammingLogger) this.target;
                Context context = (Context) this.arg;
                // A null arg keeps the logger's earlier context.
                if (context != null) {
                    logger.context = context;
                }
                LayoutInflater inflater = (LayoutInflater) logger.context.getSystemService("layout_inflater");
                Objects.requireNonNull(inflater);
                View view = inflater.inflate(2131558606, null, false);
                EditText countInput = logger.countInput = (EditText) view.findViewById(2131362560);
                Context viewContext = view.getContext();
                countInput.setScroller(new Scroller(viewContext));
                logger.countInput.setVerticalScrollBarEnabled(true);
                logger.countInput.setMovementMethod(new ScrollingMovementMethod());
                logger.countInput.setTextAlignment(4);
                logger.valueInput = (EditText) view.findViewById(2131362557);
                logger.sizeInput = (EditText) view.findViewById(2131362556);
                logger.addressInput = (EditText) view.findViewById(2131362555);
                (logger.firstRadio = (RadioButton) view.findViewById(2131361926)).setOnClickListener(new RadioPairClickListener(this, 0));
                (logger.secondRadio = (RadioButton) view.findViewById(2131361928)).setOnClickListener(new RadioPairClickListener(this, 1));
                // Any storage state other than "mounted", including read-only, sends the temp file
                // to internal app storage; only "mounted" uses externalFilesDir.
                String externalStorageState = Environment.getExternalStorageState();
                boolean mounted = "mounted".equals(externalStorageState);
                BootloaderFragment connection = logger.connection;
                StringBuffer buffer;
                if (!mounted && !"mounted_ro".equals(externalStorageState)
                        || !"mounted".equals(Environment.getExternalStorageState())) {
                    // The Printouts folder is created when missing, and the temp file path is
                    // folder/PrintoutTemp.txt on either storage choice.
                    String printoutsPath = MainActivity.getInstance().getFilesDir()
                            .getPath() + File.separator + "PA Utility/Printouts";
                    File printoutsDir = new File(printoutsPath);
                    if (!connection.directoryExists(printoutsDir.toString())) {
                        printoutsDir.mkdirs();
                    }
                    String folder = MainActivity.getInstance().getFilesDir().toString() + File.separator + "PA Utility/Printouts";
                    String tempPath = folder + "/PrintoutTemp.txt";
                    buffer = new StringBuffer(tempPath);
                } else {
                    StringBuilder builder = new StringBuilder(MainActivity.getInstance().externalFilesDir
                            .getPath());
                    String separator = File.separator;
                    String printoutsPath = builder.append(separator).append(
                            "PA Utility/Printouts").toString();
                    File printoutsDir = new File(printoutsPath);
                    if (!connection.directoryExists(printoutsDir.toString())) {
                        printoutsDir.mkdirs();
                    }
                    String folder = MainActivity.getInstance().externalFilesDir.getPath() + separator + "PA Utility/Printouts";
                    String tempPath = folder + "/PrintoutTemp.txt";
                    buffer = new StringBuffer(tempPath);
                }
                // The static log file and print buffer are reset each time the dialog is built, so
                // earlier text does not carry over.
                ProgrammingLogger.logFile = new File(buffer.toString());
                logger.countInput.setText("");
                logger.valueInput.setText("");
                logger.sizeInput.setText("");
                logger.addressInput.setText("");
                logger.firstRadio.setChecked(true);
                logger.secondRadio.setChecked(false);
                // Fields are cleared, the first radio is checked, and both flags are set false
                // before the dialog appears.
                ProgrammingLogger.printBuffer = new StringBuilder();
                logger.visible = false;
                logger.enabled = false;
                TextBuffer dialogBuilder = new TextBuffer(logger.context);
                DialogParams params = (DialogParams) dialogBuilder.data;
                params.title = "Printing";
                params.customView = view;
                // SavePrintoutListener mode 0 handles Cancel and mode 1 handles Save, and both
                // receive this runnable.
                SavePrintoutListener cancelListener = new SavePrintoutListener(this, 0);
                params.negativeText = "Cancel";
                params.negativeListener = cancelListener;
                SavePrintoutListener saveListener = new SavePrintoutListener(this, 1);
                params.positiveText = "Save";
                params.positiveListener = saveListener;
                (ProgrammingLogger.activityState = dialogBuilder.createDialog()).setCancelable(false);
                ProgrammingLogger.activityState.show();
                // The dialog must be shown before the platform message view can be found; when it
                // exists it is set to GONE.
                View messageView = ProgrammingLogger.activityState.findViewById(android.R.id.message);
                if (messageView != null) {
                    messageView.setVisibility(8);
                }
                // The text watchers are added after the fields are cleared, so clearing them does
                // not fire the watchers.
                logger.valueInput.addTextChangedListener(new QueryTextWatcher(this, 0));
                logger.sizeInput.addTextChangedListener(new QueryTextWatcher(this, 1));
                return;
            }
            case 10: {
                this.stopProgramming();
                return;
            }
            case 11: {
                // Builds a non-cancelable progress dialog from the Context in arg and stores it in
                // the static ProgressDialog.dialog.
                Context context = (Context) this.arg;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) ((Context) this.arg).getSystemService("layout_inflater");
                Objects.requireNonNull(inflater);
                builder.setView(inflater.inflate(2131558637, null, false));
                builder.setCancelable(false);
                // The old static dialog is dropped without being dismissed before the new one
                // replaces it.
                if (ProgressDialog.dialog != null) {
                    ProgressDialog.dialog = null;
                }
                (ProgressDialog.dialog = builder.create()).show();
                // A window background of ColorDrawable(0) makes the area around the custom layout
                // transparent.
                if (ProgressDialog.dialog.getWindow() != null) {
                    ProgressDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
                ProgressDialog progressDialog = (ProgressDialog) this.target;
                progressDialog.titleView = (TextView) ProgressDialog.dialog.findViewById(2131362749);
                TextView titleView = (TextView) progressDialog.titleView;
                String title;
                // The title and maximum are read under the ProgressDialog class lock, the same
                // lock other code uses to update them.
                synchronized (ProgressDialog.class) {
                    title = ProgressDialog.title;
                }
                titleView.setText(title);
                ProgressDialog.progressBar = (NumberProgressBar) ProgressDialog.dialog.findViewById(2131362747);
                progressDialog.messageView = (TextView) ProgressDialog.dialog.findViewById(2131362748);
                ((TextView) progressDialog.messageView).setVisibility(8);
                NumberProgressBar progressBar = ProgressDialog.progressBar;
                int maxProgress;
                synchronized (ProgressDialog.class) {
                    maxProgress = ProgressDialog.maxProgress;
                }
                // The bar restarts at 0 out of maxProgress, and the message view stays hidden
                // until job 12 sets text.
                progressBar.setMax(maxProgress);
                ProgressDialog.progressBar.setProgress(0);
                return;
            }
            case 12: {
                // Shows the String in arg as the progress message, but only while the static
                // dialog exists and is showing.
                Dialog dialog = ProgressDialog.dialog;
                if (dialog != null && dialog.isShowing()) {
                    ProgressDialog progressDialog = (ProgressDialog) this.target;
                    TextView messageView = (TextView) progressDialog.messageView;
                    if (messageView != null) {
                        messageView.setText((String) this.arg);
                        ((TextView) progressDialog.messageView).setVisibility(0);
                    }
                }
                return;
            }
            case 13: {
                this.loadFileList();
                return;
            }
            case 14: {
                // Switches the login screen to offline mode: it shows the remaining days, locks
                // the credential fields, hides the sign-up, recovery and OTP views, and fills in
                // the stored password.
                StartupCheckTask startupCheckTask = (StartupCheckTask) this.target;
                startupCheckTask.loginButton.setEnabled(true);
                // BluetoothHelper.getInstance runs before BluetoothHelper.prefs is read; when
                // CountdownDays is absent, the message shows 7.
                BluetoothHelper.getInstance(((DialogHost) this.arg).context);
                String message = "No Internet Detected\nOffline Mode\nDays Remaining: "
                        + BluetoothHelper.prefs.getInt("CountdownDays", 7);
                TextView messageView = startupCheckTask.messageView;
                messageView.setText(message);
                messageView.setVisibility(0);
                app.auth.callbacks.ActionRunnable holder = startupCheckTask.holder;
                ((Login) ((app.auth.callbacks.ActionRunnable) holder.target).target).emailField.setEnabled(false);
                ((Login) ((app.auth.callbacks.ActionRunnable) holder.target).target).passwordField.setEnabled(false);
                // The fields are disabled both on the task and on the Login reached through
                // holder.
                startupCheckTask.emailField.setEnabled(false);
                startupCheckTask.passwordField.setEnabled(false);
                // The three links use GONE, but the remember checkbox uses INVISIBLE, which keeps
                // its space in the layout.
                startupCheckTask.signUpView.setVisibility(8);
                startupCheckTask.recoverView.setVisibility(8);
                startupCheckTask.otpView.setVisibility(8);
                ((Login) ((app.auth.callbacks.ActionRunnable) holder.target).target).rememberCheckBox.setVisibility(4);
                // A decryption failure is only printed, leaving the password field unchanged.
                String storedPassword = Login.getStoredPassword((Login) ((app.auth.callbacks.ActionRunnable) holder.target).target);
                try {
                    String password = Login.decryptPassword((Login) ((app.auth.callbacks.ActionRunnable) holder.target).target, storedPassword);
                    ((Login) ((app.auth.callbacks.ActionRunnable) holder.target).target).passwordField.setText(password);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return;
            }
            case 15: {
                ((Login) ((app.auth.callbacks.ActionRunnable) ((AutoLoginTask) this.target).holder.target).target).emailField.setText((String) this.arg);
                return;
            }
            case 16: {
                // Cases 16 to 20 each show an AuthException's message in a short toast and differ
                // only in where their Context comes from.
                Toast.makeText(((Login) this.target).currentActivity, ((AuthException) this.arg).getMessage(), 0).show();
                return;
            }
            case 17: {
                String message = ((AuthException) this.arg).getMessage();
                Toast.makeText((OneTimePin) this.target, message, 0).show();
                return;
            }
            case 18: {
                Toast.makeText((PasswordRecovery_GetCode) ((ItemClickListener) this.target).activity, ((AuthException) this.arg).getMessage(), 0)
                        .show();
                return;
            }
            case 19: {
                Toast.makeText((PasswordRecovery_NewPassword) ((ItemClickListener) this.target).activity,
                        ((AuthException) this.arg).getMessage(), 0).show();
                return;
            }
            case 20: {
                Toast.makeText(((PasswordRecoveryTask) this.target).context, ((AuthException) this.arg).getMessage(), 0).show();
                return;
            }
            case 21: {
                // Runs on the UI thread, posted by job 22 with that runnable as target; it swaps
                // the fragment's searchBar contents for a TreeView over the root node in arg.
                MainActivity activity = MainActivity.getInstance();
                FileListAdapter fileListAdapter = new FileListAdapter(1);
                TreeNode rowModel = (TreeNode) this.arg;
                TreeView liveDataHolder = new TreeView(rowModel, activity, fileListAdapter);
                // The path target, then MultiTaskHandler, then payload must lead to a
                // CalibrationFragment.
                ActionRunnable3 parent = (ActionRunnable3) this.target;
                ((CalibrationFragment) ((MultiTaskHandler) parent.target).payload).searchBar.removeAllViews();
                ViewGroup group = ((CalibrationFragment) ((MultiTaskHandler) parent.target).payload).searchBar;
                group.addView(liveDataHolder.getView());
                return;
            }
            case 22: {
                // Builds the calibration tree for the query in arg off the UI thread, then posts
                // job 21 to display it.
                TreeNode rowModel = TreeNode.root();
                String query = (String) this.arg;
                // A null or empty query parses the whole configText again, while a non-empty one
                // filters the shared tree's top-level children by name.
                if (query != null && query.length() > 0) {
                    rowModel.setChildren(CalibrationFragment.filterByName(query, CalibrationFragment.sharedTree.getChildren()));
                } else {
                    rowModel.setChildren(CalibrationFragment.parseCalibrationData(CalibrationFragment.configText, query));
                }
                // The new runnable has this runnable as its target, so job 21 can reach this
                // runnable's MultiTaskHandler.
                MainActivity.getInstance().runOnUiThread(new ActionRunnable3(this, 21, rowModel));
                return;
            }
            case 23: {
                // Shows the loaded calibration view: the content is visible, the status text
                // hidden, the TreeView from arg installed, the metadata list filled and the card
                // view hidden.
                app.auth.callbacks.ActionRunnable holder = (app.auth.callbacks.ActionRunnable) this.target;
                ((CalibrationFragment) holder.target).contentLayout.setVisibility(0);
                CalibrationFragment fragment = (CalibrationFragment) holder.target;
                fragment.statusText.setVisibility(8);
                fragment.searchBar.removeAllViews();
                ViewGroup group = fragment.searchBar;
                TreeView liveDataHolder = (TreeView) this.arg;
                group.addView(liveDataHolder.getView());
                // The metadata list always comes from the static sharedConfig, not from the tree
                // passed as arg.
                DeviceRecord deviceRecord = CalibrationFragment.sharedConfig.getMetadata();
                MainActivity activity = MainActivity.getInstance();
                ArrayList lines = CalibrationFragment.buildDeviceMetadataLines(deviceRecord);
                ModeArrayAdapter adapter = new ModeArrayAdapter(activity, 2131558632, lines, 2);
                fragment.listView.setAdapter(adapter);
                fragment.cardView.setVisibility(8);
                return;
            }
            case 24: {
                // arg holds the directory path at index 0 and the query at index 1; target is the
                // ConfigScanFragment whose fileList is searched.
                ArrayList searchArgs = (ArrayList) this.arg;
                ConfigScanFragment fragment = (ConfigScanFragment) this.target;
                try {
                    String query = (String) searchArgs.get(1);
                    String directoryPath = (String) searchArgs.get(0);
                    File directory = new File(directoryPath);
                    // configFiles comes from one directory listing, and the null check below makes
                    // a second listing call.
                    fragment.configFiles = directory.listFiles();
                    // Rows are built only when the directory can be listed and fileList exists;
                    // otherwise the tree keeps its old children.
                    if (directory.listFiles() != null && fragment.fileList != null) {
                        ArrayList rows = new ArrayList<>();
                        // fileList is sorted in place with DateParser, so the fragment's own list
                        // order changes, not only the result.
                        Collections.sort(fragment.fileList, new DateParser());
                        int size = fragment.fileList.size();
                        for (int index = 0; index < size; index++) {
                            // Thread.interrupted clears the flag as it checks it; an interrupt
                            // raised during the loop stops the search before dataLoader is
                            // updated.
                            if (Thread.interrupted()) {
                                throw new InterruptedException();
                            }
                            DeviceRecord deviceRecord = (DeviceRecord) fragment.fileList.get(index);
                            // Each test is a case-insensitive substring match, and any single
                            // field matching is enough; an empty query matches every record
                            // because contains("") is always true.
                            boolean matchesCompany = deviceRecord.company.toLowerCase().contains(query.toLowerCase());
                            String comment = deviceRecord.comment;
                            String timeStamp = deviceRecord.timeStamp;
                            String fileName = deviceRecord.fileName;
                            String device = deviceRecord.device;
                            String area = deviceRecord.area;
                            String plant = deviceRecord.plant;
                            if (matchesCompany || plant.toLowerCase().contains(query.toLowerCase())
                                    || area.toLowerCase().contains(query.toLowerCase())
                                    || device.trim().toLowerCase().contains(query.toLowerCase())
                                    || fileName.toLowerCase().contains(query.toLowerCase())
                                    || timeStamp.toLowerCase().contains(query.toLowerCase())
                                    || deviceRecord.deviceType.toLowerCase().contains(query.toLowerCase())
                                    || comment.toLowerCase().contains(query.toLowerCase())
                                    || deviceRecord.technician.toLowerCase().contains(query.toLowerCase())
                                    || deviceRecord.application.toLowerCase().contains(query.toLowerCase())
                                    || deviceRecord.idTagSerial.toLowerCase().contains(query.toLowerCase())
                                    || deviceRecord.state.toLowerCase().contains(query.toLowerCase())) {
                                HashMap row = new HashMap<>();
                                row.put("company", deviceRecord.company);
                                row.put("plant", plant);
                                row.put("area", area);
                                row.put("timestamp", timeStamp);
                                row.put("devicetag", device.trim());
                                row.put("filename", fileName);
                                // onlybin is stored as the string "true" or "false", taken from
                                // hasSerialNumbers.
                                if (deviceRecord.hasSerialNumbers) {
                                    row.put("onlybin", "true");
                                } else {
                                    row.put("onlybin", "false");
                                }
                                row.put("comments", comment);
                                TreeNode rowModel = new TreeNode(row);
                                // Every row node is set to level 6 before being added to the
                                // result.
                                rowModel.setLevel(6);
                                rows.add(rowModel);
                                if (Thread.interrupted()) {
                                    throw new InterruptedException();
                                }
                            }
                        }
                        // The whole result replaces dataLoader's children at once, and only after
                        // the loop finishes.
                        fragment.dataLoader.setChildren(rows);
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                    }
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    // The display update is posted only while the config scan screen is current.
                    if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
                        MainActivity.getInstance().runOnUiThread(new app.auth.callbacks.ActionRunnable(5, this));
                    }
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                // loaderThread is cleared after both normal completion and interruption.
                fragment.loaderThread = null;
                return;
            }
            case 25: {
                this.deleteConfigData();
                return;
            }
            case 26: {
                this.executeAndNotify();
                return;
            }
            case 27: {
                this.startAndListen();
                return;
            }
            case 28: {
                this.notifyListener();
                return;
            }
            // Reports a failed ApiClient to the wrapper's FailureListener: the client's exception
            // goes to PendingIntentHelper.reportError first, then to onFailure, all under the
            // wrapper's lock.
            default: {
                ApiWrapper apiWrapper = (ApiWrapper) this.target;
                synchronized (apiWrapper.lock) {
                    FailureListener listener = (FailureListener) apiWrapper.callback;
                    // A null listener skips both the error report and the callback.
                    if (listener != null) {
                        Exception exception = ((ApiClient) this.arg).getException();
                        PendingIntentHelper.reportError(exception);
                        listener.onFailure(exception);
                    }
                }
                return;
            }
        }
    }
}
