package app.device.update;

import app.calibration.CalibrationData;
import app.calibration.ConfigScanFragment;
import app.listener.DialogRunnable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.silabs.bgxpress.BGX_CONNECTION_STATUS;
import com.silabs.bgxpress.BGXpressService;

import app.sync.SyncTaskRunner;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import app.aws.support.MetadataReporter;
import app.device.BootloaderConfig;
import app.device.BootloaderProgrammer;
import app.device.BootloaderState;
import app.device.BluetoothTaskQueue;
import app.device.DeviceListAdapter2;
import app.device.DialogManager;
import app.device.FirmwareFileParser;
import app.device.FirmwareSync;
import app.device.NamedEntry;
import app.device.PgeFile;
import app.device.ProgressDialogManager;
import app.device.SingleOperationTaskQueue;
import app.device.StorageListRefreshTask;
import app.device.StreamDecoder;

public final class ProgrammingController {
    public final Context context;
    public final DialogManager dialogs;

    public DeviceListAdapter2 applicationInfoDialog;
    public boolean bootloaderUpdated;
    public DeviceListAdapter2 deviceInfoDialog;
    public boolean cancelled;
    public boolean initialized;
    public boolean started;
    // read by DialogButtonListener: while set, closing a programming dialog sends no abort code
    public boolean suppressed;
    public static NamedEntry selectedFile;
    public static CalibrationData sessionInfo;
    public static PgeFile programFile;
    public String calculatedCrc;

    public ProgrammingController(Context context) {
        this.bootloaderUpdated = false;
        this.initialized = false;
        this.started = false;
        this.cancelled = false;
        this.context = context;
        dialogs = new DialogManager(context);
        MainActivity.getInstance().bootloaderFragment.programHolder = new FirmwareFileParser();
        started = true;
        initialized = false;
        calculatedCrc = "";
        cancelled = false;
        deviceInfoDialog = null;
        applicationInfoDialog = null;
    }

    public static void readFileToEnd(File file, PgeFile newPge) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                while (true) {
                    if (reader.readLine() != null) {
                    } else {
                        reader.close();
                        return;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    public static boolean deleteDirectoryContents(File file) {
        if (file.isDirectory()) {
            String[] filenames = file.list();
            if (filenames != null) {
                for (String filename : filenames) {
                    if (filename.contains("GENERIC-GENERIC-00p01.zip")) {
                        continue;
                    }
                    if (!deleteDirectoryContents(new File(file, filename))) {
                        return false;
                    }
                }
            }
        } else if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    public static CalibrationData getSessionInfo() {
        return sessionInfo;
    }

    public final boolean runState(DeviceAppStep step) {
        boolean z;
        synchronized (this) {
            BootloaderProgrammer.getUiHandler();
            if (isCancelled()) {
                return false;
            }
            switch (step) {
                case DEVICEAPPLICATIONPROGRAMWARNING_CONFIRMATION_ONSTART:
                    if (dialogs.showWithTexts(context, "DEVICE WILL BE OFFLINE DURING PROGRAMMING.\nDO NOT SWITCH OFF POWER.", "ANY DISRUPTION DURING PROGRAMMING MAY CAUSE THE DEVICE TO STOP WORKING.", "PROGRAM", "CANCEL")) {
                        return runState(DeviceAppStep.LOADPGEFILE);
                    }
                    cancelled = true;
                    return false;
                case GETDEVICEINFORMATION:
                    MainActivity.getInstance().runOnUiThread(new DialogRunnable(MainActivity.getInstance().getBootloaderFragment(), false, 3));
                    if (runBootloaderSession()) {
                        MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                        if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
                            String device = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().deviceName;
                            String application = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().application;
                            deviceInfoDialog = buildDeviceInfo(device, application, null
                                    , null, null);
                            String device1 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().deviceName;
                            String application2 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().application;
                            applicationInfoDialog = buildDeviceInfo(device1, application2, null
                                    , null, null);
                            String device2 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().deviceName;
                            String device3 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().deviceName;
                            if (!device2.equalsIgnoreCase(device3)) {
                                return runState(DeviceAppStep.UPLOADCONFIGURATIONDATA_INCORRECTDEVICE);
                            }
                            String application3 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().application;
                            String application4 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().application;
                            if (!application3.equalsIgnoreCase(application4)) {
                                return runState(DeviceAppStep.UPLOADCONFIGURATIONDATA_INCORRECTAPPLICATION);
                            }
                            return runState(DeviceAppStep.UPLOADCONFIGURATIONDATA);
                        } else if (!(bootloaderUpdated || FirmwareSync.loadValidBootloader(MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().deviceName))) {
                            dialogs.showWithLists(context, "CAN NOT FIND BOOTLOADER FILE.\nPLEASE CONTACT ACME CONTROLS", "", null, null, true, true);
                        }
                        String device4 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().deviceName;
                        String application5 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().application;
                        String version = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().applicationVersion;
                        String bootloaderVersion = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().minBootloaderVersion;
                        String str = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().busType;
                        deviceInfoDialog = buildDeviceInfo(device4, application5, version, bootloaderVersion, str);
                        String device5 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().deviceName;
                        String application6 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().application;
                        String version2 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().applicationVersion;
                        String bootloaderVersion2 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().minBootloaderVersion;
                        String str5 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().busType;
                        applicationInfoDialog = buildDeviceInfo(device5, application6, version2, bootloaderVersion2, str5);
                        String device6 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().deviceName;
                        String device7 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().deviceName;
                        if (!device6.equalsIgnoreCase(device7)) {
                            return runState(DeviceAppStep.DEVICEPLATFORMINCORRECT);
                        }
                        String application7 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().application;
                        String application8 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().application;
                        if (!application7.equalsIgnoreCase(application8)) {
                            return runState(DeviceAppStep.APPLICATIONDIFFERENT);
                        }
                        try {
                            if (Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().applicationVersion) < Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().applicationVersion)) {
                                return runState(DeviceAppStep.DOWNGRADEAPPLICATIONVERSION);
                            } else if (Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().applicationVersion) == Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().applicationVersion)) {
                                return runState(DeviceAppStep.SAMEAPPLICATIONVERSION);
                            } else {
                                return runState(DeviceAppStep.UPDATEAPPLICATIONVERSION);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return runState(DeviceAppStep.UPDATEAPPLICATIONVERSION);
                        }
                    }
                    MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                    if (!isCancelled()) {
                        return runState(DeviceAppStep.GETDEVICEINFORMATION_ERROR);
                    }
                    return false;
                case GETDEVICEINFORMATION_ERROR:
                    if (dialogs.showWithLists(context, "UNABLE TO RETRIEVE DEVICE INFORMATION TO INITIATE PROGRAMMING.", "\n\nTRY AGAIN?", null, null, true, false)) {
                        z = runState(DeviceAppStep.LOADPGEFILE);
                    } else {
                        z = false;
                    }
                    return z;
                case LOADPGEFILE:
                    if (!selectedFile.type.contains(".pgm") && !MainActivity.getInstance().getBootloaderFragment().unwrapProgramFile(selectedFile.type)) {
                        return runState(DeviceAppStep.LOADPGE_ERROR);
                    }
                    programFile = new PgeFile();
                    String filename = selectedFile.type;
                    if (!selectedFile.type.contains(".pgm")) {
                        programFile = FirmwareFileParser.parseMetadataFile(selectedFile.type, ".pge");
                        File file = new File(selectedFile.type);
                        filename = (file.getPath().substring(0, file.getPath().length() - file.getName().length()) + "/" + programFile.fileName).replace(".pge", ".pgm");
                    }
                    programFile = FirmwareFileParser.parseMetadataFile(filename, ".pgm");
                    File file2 = new File(filename);
                    PgeFile pge = programFile;
                    readFileToEnd(file2, pge);
                    programFile = pge;
                    pge.filePath = filename;
                    MainActivity.getInstance().getBootloaderFragment().programHolder.candidateMetadata = programFile;
                    MainActivity.getInstance().getBootloaderFragment().programHolder.activeMetadata = MainActivity.getInstance().getBootloaderFragment().programHolder.candidateMetadata;
                    String filePath = MainActivity.getInstance().getBootloaderFragment().programHolder.candidateMetadata.filePath;
                    String crc = MainActivity.getInstance().getBootloaderFragment().programHolder.candidateMetadata.crc16;
                    if (checkCrc(filePath, crc)) {
                        return runState(DeviceAppStep.GETDEVICEINFORMATION);
                    }
                    return runState(DeviceAppStep.LOADPGE_ERROR_CRC);
                case LOADPGE_ERROR_CRC:
                    ArrayList<String> items = new ArrayList<>();
                    ArrayList<String> warningTexts2 = new ArrayList<>();
                    items.add("File Name");
                    warningTexts2.add(selectedFile.name);
                    items.add("File CRC");
                    String crc2 = MainActivity.getInstance().getBootloaderFragment().programHolder.candidateMetadata.crc16;
                    warningTexts2.add(crc2);
                    items.add("Calculated CRC");
                    warningTexts2.add(calculatedCrc);
                    if (dialogs.showWithLists(context, "SELECTED FILE CHECK FAILED", "\n\nSYNC FILES AND TRY AGAIN?", items, warningTexts2, false, false)) {
                        return runState(DeviceAppStep.SYNCFILES);
                    }
                    return false;
                case LOADPGE_ERROR:
                    dialogs.showWithLists(context, "SELECTED FILE INTEGRITY CHECK FAILED", "CONTACT ACME CONTROLS", null, null, true, true);
                    return false;
                case SYNCFILES:
                    if (!deleteDirectoryContents(new File(context.getFilesDir() + File.separator + "PGM_Tech"))) {
                        return runState(DeviceAppStep.SYNCFILES_CACHE_CLEAR_ERROR);
                    }
                    if (!MainActivity.menuEnabled) {
                        return runState(DeviceAppStep.SYNCFILES_NO_PERMISSION_ERROR);
                    }
                    if (!isNetworkConnected()) {
                        return runState(DeviceAppStep.SYNCFILES_NO_INTERNET_ERROR);
                    }
                    synchronized (FirmwareSync.class) {
                        FirmwareSync.activeSyncCount = 0;
                    }
                    SyncTaskRunner.getInstance().executor.execute(new StorageListRefreshTask(new FirmwareSync(), true));
                    return runState(DeviceAppStep.SYNCFILES_WAIT);
                case SYNCFILES_WAIT:
                    while (!isCancelled()) {
                        int booleanValue = 0;
                        synchronized (FirmwareSync.class) {
                            booleanValue = FirmwareSync.activeSyncCount;
                        }
                        if (booleanValue == 3) {
                            if (MainActivity.getInstance().getBootloaderFragment().transferState != null) {
                                MainActivity.getInstance().getBootloaderFragment().transferState.dismiss();
                            }
                            dialogs.showWithAdapter(context, "SYNCING COMPLETED SUCCESSFULLY", "", null, true, true, null);
                            return false;
                        }
                        int booleanValue2 = 0;
                        synchronized (FirmwareSync.class) {
                            booleanValue2 = FirmwareSync.activeSyncCount;
                        }
                        if (booleanValue2 == 2) {
                            if (MainActivity.getInstance().getBootloaderFragment().transferState != null) {
                                MainActivity.getInstance().getBootloaderFragment().transferState.dismiss();
                            }
                            return runState(DeviceAppStep.SYNCFILES_ERROR_WHILE_DOWNLOADING);
                        }
                        // a second in real time between checks
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return false;
                        }
                    }
                    return false;
                case SYNCFILES_ERROR_WHILE_DOWNLOADING:
                    if (dialogs.showWithLists(context, "ERROR WHILE SYNCING", "\n\nTRY AGAIN?", null, null, true, false)) {
                        return runState(DeviceAppStep.SYNCFILES);
                    }
                    return false;
                case SYNCFILES_NO_INTERNET_ERROR:
                    if (dialogs.showWithLists(context, "NO INTERNET CONNECTION FOUND.\nUNABLE TO SYNC", "\n\nTRY AGAIN?", null, null, true, false)) {
                        return runState(DeviceAppStep.SYNCFILES);
                    }
                    return false;
                case SYNCFILES_NO_PERMISSION_ERROR:
                    dialogs.showWithLists(context, "PERMISSION NOT GRANTED TO SYNC APPLICATION FILES", "CONTACT ACME CONTROLS", null, null, true, true);
                    return false;
                case SYNCFILES_CACHE_CLEAR_ERROR:
                    dialogs.showWithLists(context, "APP CACHE CLEAR FAILED", "CONTACT ACME CONTROLS", null, null, true, true);
                    return false;
                case SYNCFILES_USER_CANCELLED_ERROR:
                    dialogs.showWithLists(context, "USER CANCELLED SYNCING OF APPLICATION FILES", "", null, null, true, true);
                    return false;
                case UPLOADCONFIGURATIONDATA_INCORRECTDEVICE:
                    if (dialogs.showWithAdapters(context, "Incorrect Device Detected", "\nUpload Configuration Data To Device?\nFilename: " + MainActivity.getInstance().getBootloaderFragment().selectedItem.name.replace(".pgm", ""), deviceInfoDialog, applicationInfoDialog, false, false, "ARE YOU SURE?")) {
                        return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM);
                    }
                    return false;
                case UPLOADCONFIGURATIONDATA_INCORRECTAPPLICATION:
                    if (dialogs.showWithAdapters(context, "Incorrect Application Detected", "\nUpload Configuration Data To Device?\nFilename: " + MainActivity.getInstance().getBootloaderFragment().selectedItem.name.replace(".pgm", ""), deviceInfoDialog, applicationInfoDialog, false, false, "ARE YOU SURE?")) {
                        return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM);
                    }
                    return false;
                case UPLOADCONFIGURATIONDATA:
                    if (dialogs.showWithAdapters(context, "Filename: " + MainActivity.getInstance().getBootloaderFragment().selectedItem.name.replace(".pgm", ""), "\nUpload Configuration Data To Device?", deviceInfoDialog, applicationInfoDialog, false, false, "ARE YOU SURE?")) {
                        return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM);
                    }
                    return false;
                case DEVICEPLATFORMINCORRECT:
                    String upperCase = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().deviceName.toUpperCase();
                    String upperCase2 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().deviceName.toUpperCase();
                    if (dialogs.showWithAdapters(context, "INCORRECT DEVICE COMPATIBILITY WARNING\nTHE APPLICATION SOFTWARE IS INTENDED FOR " + upperCase + " BUT THE CONNECTED DEVICE IS " + upperCase2, "\n\nPROGRAM TO INCORRECT DEVICE ?", deviceInfoDialog, applicationInfoDialog, false, false, "ARE YOU SURE YOU WANT TO CONTINUE TO PROGRAM?")) {
                        return runState(DeviceAppStep.CHECKINGBOOTLOADERINFORMATION);
                    }
                    return false;
                case APPLICATIONDIFFERENT:
                    if (dialogs.showWithAdapters(context, "SELECTED APPLICATION DIFFERS FROM DEVICE APPLICATION", "\n\nOVERWRITE DEVICE APPLICATION ?", deviceInfoDialog, applicationInfoDialog, false, false, "ARE YOU SURE YOU WANT TO CONTINUE TO PROGRAM?")) {
                        return runState(DeviceAppStep.CHECKINGBOOTLOADERINFORMATION);
                    }
                    return false;
                case DOWNGRADEAPPLICATIONVERSION:
                    if (dialogs.showWithAdapters(context, "SELECTED VERSION LOWER THAN DEVICE VERSION", "\n\nDOWNGRADE DEVICE VERSION ?", deviceInfoDialog, applicationInfoDialog, false, false, "ARE YOU SURE YOU WANT TO CONTINUE TO PROGRAM?")) {
                        return runState(DeviceAppStep.CHECKINGBOOTLOADERINFORMATION);
                    }
                    return false;
                case SAMEAPPLICATIONVERSION:
                    if (dialogs.showWithAdapters(context, "SELECTED VERSION IS THE SAME AS THE DEVICE VERSION", "\n\nPROGRAM SELECTED VERSION ANYWAY ?", deviceInfoDialog, applicationInfoDialog, false, false, "ARE YOU SURE YOU WANT TO CONTINUE TO PROGRAM?")) {
                        return runState(DeviceAppStep.CHECKINGBOOTLOADERINFORMATION);
                    }
                    return false;
                case UPDATEAPPLICATIONVERSION:
                    if (dialogs.showWithAdapters(context, " UPDATE APPLICATION VERSION", "\n\nPROGRAM DEVICE ?", deviceInfoDialog, applicationInfoDialog, false, false, "ARE YOU SURE YOU WANT TO CONTINUE TO PROGRAM?")) {
                        return runState(DeviceAppStep.CHECKINGBOOTLOADERINFORMATION);
                    }
                    return false;
                case CHECKINGBOOTLOADERINFORMATION:
                    try {
                        if (Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().minBootloaderVersion) < Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().minBootloaderVersion)) {
                            if (Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().minBootloaderVersion) > Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.bootloaderMetadata.applicationVersion)) {
                                return runState(DeviceAppStep.CHECKINGBOOTLOADERINFORMATION_ERROR);
                            } else {
                                return runState(DeviceAppStep.BOOTLOADERUPDATE_CONFIRMATION);
                            }
                        } else if (Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().minBootloaderVersion) < Double.parseDouble(MainActivity.getInstance().getBootloaderFragment().programHolder.bootloaderMetadata.applicationVersion)) {
                            return runState(DeviceAppStep.BOOTLOADERUPDATE_OPTIONAL_CONFIRMATION);
                        } else {
                            return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM);
                        }
                    } catch (NumberFormatException e2) {
                        e2.printStackTrace();
                        return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM);
                    }
                case CHECKINGBOOTLOADERINFORMATION_ERROR:
                    ArrayList<String> items2 = new ArrayList<>();
                    ArrayList<String> warningTexts3 = new ArrayList<>();
                    items2.add("DEVICE BOOTLOADER");
                    String bootloaderVersion3 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().minBootloaderVersion;
                    warningTexts3.add(bootloaderVersion3);
                    items2.add("AVAILABLE BOOTLOADER");
                    String bootloaderVersion4 = MainActivity.getInstance().getBootloaderFragment().programHolder.bootloaderMetadata.applicationVersion;
                    warningTexts3.add(bootloaderVersion4);
                    items2.add("REQUIRED BOOTLOADER");
                    String bootloaderVersion5 = MainActivity.getInstance().getBootloaderFragment().programHolder.getActiveMetadata().minBootloaderVersion;
                    warningTexts3.add(bootloaderVersion5);
                    dialogs.showWithLists(context, "CAN NOT UPDATE THE DEVICE BOOTLOADER THE AVAILABLE BOOTLOADER IS NOT UP TO DATE", "CONTACT ACME CONTROLS", items2, warningTexts3, false, true);
                    return false;
                case BOOTLOADERUPDATE_OPTIONAL_CONFIRMATION:
                    ArrayList<String> items3 = new ArrayList<>();
                    ArrayList<String> warningTexts4 = new ArrayList<>();
                    items3.add("DEVICE BOOTLOADER");
                    String bootloaderVersion6 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().minBootloaderVersion;
                    warningTexts4.add(bootloaderVersion6);
                    items3.add("AVAILABLE BOOTLOADER");
                    String bootloaderVersion7 = MainActivity.getInstance().getBootloaderFragment().programHolder.bootloaderMetadata.applicationVersion;
                    warningTexts4.add(bootloaderVersion7);
                    DeviceListAdapter2 info = buildInfoDialog(items3, warningTexts4);
                    if (dialogs.showWithAdapter(context, "BOOTLOADER UPGRADE\nSTRONGLY RECOMMENDED", "\n\nUPDATE THE DEVICE BOOTLOADER?\n\"NO\" WILL CONTINUE TO THE APPLICATION PROGRAMMING.", info, false, false, "ARE YOU SURE YOU WANT TO CONTINUE WITH BOOTLOADER PROGRAMMING?")) {
                        BootloaderConfig bootloaderConfig = MainActivity.getInstance().getBootloaderFragment().progressHelper;
                        synchronized (bootloaderConfig) {
                            bootloaderConfig.ready = true;
                        }
                        return runState(DeviceAppStep.BOOTLOADERUPDATEWARNING_CONFIRMATION);
                    }
                    return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM);
                case BOOTLOADERUPDATE_CONFIRMATION:
                    ArrayList<String> items4 = new ArrayList<>();
                    ArrayList<String> warningTexts5 = new ArrayList<>();
                    items4.add("DEVICE BOOTLOADER");
                    String bootloaderVersion8 = MainActivity.getInstance().getBootloaderFragment().programHolder.getAppMetadata().minBootloaderVersion;
                    warningTexts5.add(bootloaderVersion8);
                    items4.add("AVAILABLE BOOTLOADER");
                    String bootloaderVersion9 = MainActivity.getInstance().getBootloaderFragment().programHolder.bootloaderMetadata.applicationVersion;
                    warningTexts5.add(bootloaderVersion9);
                    DeviceListAdapter2 info2 = buildInfoDialog(items4, warningTexts5);
                    dialogs.showWithAdapter(context, "THE BOOTLOADER WILL BE UPDATED FOR THE APPLICATION TO FUNCTION PROPERLY.", "", info2, false, true, "ARE YOU SURE YOU WANT TO CONTINUE WITH BOOTLOADER PROGRAMMING?");
                    BootloaderConfig bootloaderConfig2 = MainActivity.getInstance().getBootloaderFragment().progressHelper;
                    synchronized (bootloaderConfig2) {
                        bootloaderConfig2.ready = true;
                    }
                    return runState(DeviceAppStep.BOOTLOADERUPDATEWARNING_CONFIRMATION);
                case BOOTLOADERUPDATEWARNING_CONFIRMATION:
                    if (dialogs.showWithAdapters(context, "DON'T USE THE MOBILE DEVICE DURING PROGRAMMING.\nDON'T TURN OFF POWER DURING PROGRAMMING.\nTHE DEVICE WILL BE OFFLINE DURING PROGRAMMING.", "ANY DISRUPTION DURING PROGRAMMING MAY CAUSE THE DEVICE TO STOP WORKING", null, null, true, true, null)) {
                        return runState(DeviceAppStep.BOOTLOADERUPDATE_PROGRAM);
                    }
                    return false;
                case BOOTLOADERUPDATE_PROGRAM:
                    if (runProgrammingLoop()) {
                        BootloaderConfig bootloaderConfig3 = MainActivity.getInstance().getBootloaderFragment().progressHelper;
                        synchronized (bootloaderConfig3) {
                            bootloaderConfig3.ready = false;
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e3) {
                            e3.printStackTrace();
                        }
                        bootloaderUpdated = true;
                        if (MainActivity.bootloaderProgrammer.bootInfo != null) {
                            MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                        }
                        if (dialogs.showWithButtons(context, "BOOTLOADER UPDATE SUCCESSFUL", "CONTINUE WITH APPLICATION PROGRAMMING?", false, "CONTINUE", "CANCEL", true)) {
                            BluetoothTaskQueue.clearQueue();
                            SingleOperationTaskQueue.clearQueue();
                            return runStateWithFile(DeviceAppStep.LOADPGEFILE, MainActivity.getInstance().getBootloaderFragment().selectedItem);
                        }
                        return false;
                    }
                    BootloaderConfig bootloaderConfig4 = MainActivity.getInstance().getBootloaderFragment().progressHelper;
                    synchronized (bootloaderConfig4) {
                        bootloaderConfig4.ready = false;
                    }
                    if (MainActivity.bootloaderProgrammer.bootInfo != null) {
                        MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                    }
                    return runState(DeviceAppStep.BOOTLOADERUPDATE_PROGRAM_ERROR);
                case BOOTLOADERUPDATE_PROGRAM_ERROR:
                    if (MainActivity.bleDeviceAddress != null && BGXpressService.getBGXDeviceConnectionStatus(MainActivity.bleDeviceAddress) == BGX_CONNECTION_STATUS.CONNECTED && dialogs.showWithLists(context, "ERROR OCCURRED DURING BOOTLOADER PROGRAMMING ", "\n\nTRY TO PROGRAM AGAIN?", null, null, true, false)) {
                        return runState(DeviceAppStep.LOADPGEFILE);
                    }
                    return false;
                case DEVICEAPPLICATION_PROGRAM:
                    if (runProgrammingLoop()) {
                        if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
                            MetadataReporter.reportConfigurationUploaded(getSessionInfo().getMetadata(), MainActivity.getInstance().displayHandler.deviceMetadata);
                            return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM_COMPLETE);
                        }
                        MetadataReporter.reportApplicationProgrammed(programFile, MainActivity.getInstance().displayHandler.deviceMetadata);
                        return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM_COMPLETE);
                    }
                    MainActivity.bootloaderProgrammer.bootInfo.dismiss();
                    if (!isCancelled()) {
                        return runState(DeviceAppStep.DEVICEAPPLICATION_PROGRAM_ERROR);
                    }
                    return false;
                case DEVICEAPPLICATION_PROGRAM_ERROR:
                    if (MainActivity.bleDeviceAddress != null && BGXpressService.getBGXDeviceConnectionStatus(MainActivity.bleDeviceAddress) == BGX_CONNECTION_STATUS.CONNECTED && dialogs.showWithLists(context, "ERROR OCCURRED DURING PROGRAMMING ", "\n\nTRY TO PROGRAM AGAIN?", null, null, true, false)) {
                        return runState(DeviceAppStep.LOADPGEFILE);
                    }
                    return false;
                case DEVICEAPPLICATION_PROGRAM_COMPLETE:
                    return true;
                default:
                    return false;
            }
        }
    }

    public final boolean runStateWithFile(DeviceAppStep step, NamedEntry selectedFile2) {
        selectedFile = selectedFile2;
        return runState(step);
    }

    // Compares the CRC computed over the file data with the expected one; the computed value is kept for the error dialog.
    public final boolean checkCrc(String dataFilePath, String crc) {
        File file = new File(dataFilePath);
        int fileSize = (int) file.length();
        byte[] data = new byte[fileSize];
        try {
            BufferedInputStream bufIn = new BufferedInputStream(new FileInputStream(file));
            try {
                bufIn.read(data, 0, fileSize);
            } finally {
                bufIn.close();
            }
            calculatedCrc = String.format("%04x", (int) StreamDecoder.crc16(fileSize - 12, data));
            calculatedCrc = calculatedCrc.toUpperCase();
            if (calculatedCrc.equals(crc)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Drives the bootloader state machine until the device info has been read or the session fails.
    public final boolean runBootloaderSession() {
        if (bootloaderUpdated) {
            // The end command (4) that closed the bootloader update left the cancel flag set.
            MainActivity.getInstance().userCancel.cancelRequested = false;
            MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_PING_ALIVE);
        } else {
            MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_RESETTING_DEVICE);
        }
        synchronized (ProgrammingController.class) {
            BootloaderProgrammer.timeoutSeconds = 6.0;
            BootloaderProgrammer.setSendPending(false);
            MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(0);
        }
        BootloaderProgrammer.setProgrammingActive(false);
        synchronized (MainActivity.bootloaderProgrammer) {
            BootloaderProgrammer.stopProgrammingThread();
        }
        BootloaderProgrammer.setSendPending(true);
        synchronized (ProgressDialogManager.class) {
        }
        boolean done = false;
        boolean success = false;
        synchronized (this) {
            cancelled = false;
        }
        while (!done) {
            try {
                while (true) {
                    boolean active;
                    synchronized (BootloaderProgrammer.class) {
                        active = BootloaderProgrammer.programmingActive;
                    }
                    if (!active) {
                        break;
                    }
                    if (isCancelled()) {
                        BootloaderProgrammer.setProgrammingActive(false);
                        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_PRG_QUIT);
                    }
                    SystemClock.sleep(100);
                    long currentTime = System.currentTimeMillis();
                    synchronized (BootloaderProgrammer.class) {
                        BootloaderProgrammer.lastActionTime = currentTime;
                    }
                }
                if (isCancelled()) {
                    MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_PRG_QUIT);
                }
                BootloaderState state;
                synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
                    state = BootloaderConfig.state;
                }
                switch (state) {
                    case BL_STATE_PING_ALIVE:
                        Log.d("Application Programmer", "BL_STATE_PING_ALIVE");
                        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.sendAliveCheck());
                        break;
                    case BL_STATE_ALL_INFORMATION_RECEIEVED:
                        BootloaderProgrammer.setSendPending(false);
                        done = true;
                        success = true;
                        break;
                    case BL_STATE_RESETTING_DEVICE:
                        Log.d("Application Programmer", "BL_STATE_RESETTING_DEVICE");
                        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.startProgramming());
                        break;
                    case BL_STATE_WAIT_ALIVE_ACK:
                        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.waitForAliveAck());
                        break;
                    case BL_STATE_GET_BOOT_INFO: {
                        Log.d("Application Programmer", "BL_STATE_GET_BOOT_INFO");
                        BootloaderConfig bootloaderConfig = MainActivity.getInstance().bootloaderFragment.progressHelper;
                        BootloaderProgrammer programmer = MainActivity.bootloaderProgrammer;
                        BootloaderState nextState;
                        synchronized (programmer) {
                            programmer.showStatusAndMaybeQuit("Request For Bootloader Info", false);
                            BootloaderProgrammer.sendProgrammingCommand((byte) 5);
                            nextState = BootloaderState.BL_STATE_WAIT_BOOT_INFO;
                        }
                        bootloaderConfig.setState(nextState);
                        break;
                    }
                    case BL_STATE_PRG_QUIT:
                        BootloaderProgrammer.setSendPending(false);
                        BluetoothTaskQueue.clearQueue();
                        done = true;
                        success = false;
                        break;
                    case BL_STATE_WAIT_BOOT_INFO:
                        Log.d("Application Programmer", "BL_STATE_WAIT_BOOT_INFO");
                        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.waitForBootInfo());
                        break;
                    case BL_STATE_SETUP_FOR_AWAKE:
                        Log.d("Application Programmer", "BL_STATE_SETUP_FOR_AWAKE");
                        break;
                    case BL_STATE_WAIT_FOR_AWAKE:
                        Log.d("Application Programmer", "BL_STATE_WAIT_FOR_AWAKE");
                        break;
                    case BL_STATE_WAIT_FOR_RESET_ACK:
                        Log.d("Application Programmer", "BL_STATE_WAIT_FOR_RESET_ACK");
                        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.waitForDeviceReset());
                        break;
                    case BL_STATE_GET_APP_INFO:
                        Log.d("Application Programmer", "BL_STATE_GET_APP_INFO");
                        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.requestAppInfoRetry());
                        break;
                    case BL_STATE_WAIT_APP_INFO:
                        Log.d("Application Programmer", "BL_STATE_WAIT_APP_INFO");
                        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.waitForProductInfo());
                        break;
                    default:
                        break;
                }
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        return success;
    }

    public final DeviceListAdapter2 buildDeviceInfo(String device, String application, String version, String bootloader, String deviceBusType) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> warningTexts = new ArrayList<>();
        if (device != null) {
            items.add("DEVICE");
            warningTexts.add(device);
        }
        if (application != null) {
            items.add("APPLICATION");
            warningTexts.add(application);
        }
        if (version != null) {
            items.add("VERSION");
            warningTexts.add(version);
        }
        if (bootloader != null) {
            items.add("BOOTLOADER VERSION");
            warningTexts.add(bootloader);
        }
        if (deviceBusType != null) {
            items.add("BUS TYPE");
            warningTexts.add(deviceBusType);
        }
        return buildInfoDialog(items, warningTexts);
    }

    public final DeviceListAdapter2 buildInfoDialog(ArrayList<String> items, ArrayList<String> warningTexts) {
        ArrayList<NamedEntry> infoItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            NamedEntry itemInfo = new NamedEntry("", "", "", "", "");
            itemInfo.label = items.get(i);
            itemInfo.name = warningTexts.get(i);
            infoItems.add(itemInfo);
        }
        return new DeviceListAdapter2(context, infoItems);
    }

    // Sends the program to the device line by line and waits for it to confirm completion.
    public final boolean runProgrammingLoop() {
        synchronized (ProgressDialogManager.class) {
        }
        BootloaderProgrammer.setSendPending(true);
        if (MainActivity.bleDeviceAddress != null) {
            MainActivity.getInstance().runOnUiThread(new DialogRunnable(MainActivity.getInstance().bootloaderFragment, true, 3));
        } else if (MainActivity.getInstance().usbService == null) {
            return false;
        } else {
            MainActivity.getInstance().runOnUiThread(new DialogRunnable(MainActivity.getInstance().bootloaderFragment, true, 3));
        }
        synchronized (this) {
            cancelled = false;
        }
        MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_PROGRAMMING);
        while (true) {
            if (isCancelled()) {
                MainActivity.getInstance().bootloaderFragment.progressHelper.setState(BootloaderState.BL_STATE_PRG_QUIT);
            }
            switch (BootloaderConfig.state) {
                case BL_STATE_WAIT_APP_INFO2:
                    Log.d("Application Programmer", "BL_STATE_WAIT_APP_INFO2");
                    MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.waitForAppInfoReply());
                    break;
                case BL_STATE_PROGRAMMING:
                    Log.d("Application Programmer", "BL_STATE_PROGRAMMING");
                    MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.prepareFileUpload());
                    break;
                case BL_STATE_GET_APP_INFO2:
                    Log.d("Application Programmer", "BL_STATE_GET_APP_INFO2");
                    MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.requestAppInfo());
                    break;
                case BL_STATE_WAIT_POPUP_COMPLETION:
                    Log.d("Application Programmer", "BL_STATE_WAIT_POPUP_COMPLETION");
                    BootloaderProgrammer.setSendPending(false);
                    return true;
                case BL_STATE_INIT_COMPLETION_VARIABLES:
                    Log.d("Application Programmer", "BL_STATE_PRG_SEND_END");
                    MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.endSendSession());
                    break;
                case BL_PGM_WAIT_ACK: {
                    BootloaderConfig bootloaderConfig = MainActivity.getInstance().bootloaderFragment.progressHelper;
                    BootloaderProgrammer programmer = MainActivity.bootloaderProgrammer;
                    BootloaderState nextState;
                    synchronized (programmer) {
                        boolean quit;
                        while (true) {
                            boolean shouldContinue;
                            synchronized (BootloaderProgrammer.class) {
                                shouldContinue = BootloaderProgrammer.programmingActive;
                            }
                            if (shouldContinue) {
                                if (!MainActivity.getInstance().userCancel.isCancelled()) {
                                    SystemClock.sleep(100);
                                    BootloaderProgrammer.lastActionTime = System.currentTimeMillis();
                                    continue;
                                }
                                quit = true;
                            } else {
                                quit = MainActivity.getInstance().userCancel.isCancelled();
                            }
                            break;
                        }
                        if (quit) {
                            BootloaderProgrammer.setProgrammingActive(false);
                            nextState = BootloaderState.BL_STATE_PRG_QUIT;
                        } else {
                            BootloaderConfig currentConfig = MainActivity.getInstance().bootloaderFragment.progressHelper;
                            boolean connected;
                            synchronized (currentConfig) {
                                connected = currentConfig.connected;
                            }
                            if (connected) {
                                MainActivity.getInstance().bootloaderFragment.progressHelper.setRetryCount(0);
                                MainActivity.getInstance().bootloaderFragment.progressHelper.setConnected(false);
                                if (!programmer.endOfFileSeen) {
                                    BootloaderProgrammer.lineIndex++;
                                    synchronized (programmer) {
                                        BootloaderProgrammer.endTime = System.currentTimeMillis();
                                        if (BootloaderProgrammer.endTime - BootloaderProgrammer.startTime >= 1000) {
                                            programmer.updateTimeRemaining();
                                            BootloaderProgrammer.startTime = System.currentTimeMillis();
                                        } else {
                                            BootloaderProgrammer.estimateStartTime++;
                                        }
                                    }
                                    nextState = BootloaderState.BL_PGM_SEND_LINE;
                                } else {
                                    programmer.resetTimeRemaining();
                                    programmer.showStatusAndMaybeQuit("Programming Complete", false);
                                    if (MainActivity.getInstance().bootloaderFragment.progressHelper.isReady()) {
                                        nextState = BootloaderState.BL_STATE_PRG_SEND_END;
                                    } else {
                                        nextState = BootloaderState.BL_STATE_GET_APP_INFO2;
                                    }
                                }
                            } else {
                                long elapsedTime = System.currentTimeMillis() - BootloaderProgrammer.lastActionTime;
                                boolean resetPending;
                                synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
                                    resetPending = BootloaderConfig.resetPending;
                                }
                                if (resetPending || elapsedTime >= 4000) {
                                    BootloaderProgrammer.lastActionTime = System.currentTimeMillis();
                                    BootloaderConfig bootloaderConfig2 = MainActivity.getInstance().bootloaderFragment.progressHelper;
                                    bootloaderConfig2.setRetryCount(BootloaderConfig.retryCount + 1);
                                    if (BootloaderConfig.retryCount < 2) {
                                        programmer.sendNextLine();
                                        nextState = BootloaderState.BL_PGM_WAIT_ACK;
                                    } else {
                                        synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
                                            resetPending = BootloaderConfig.resetPending;
                                        }
                                        if (resetPending) {
                                            nextState = programmer.showStatusAndMaybeQuit("PROGRAMMING FAILED, NAck Received.", true);
                                        } else {
                                            nextState = programmer.showStatusAndMaybeQuit("PROGRAMMING FAILED, Timeout Occurred.", true);
                                        }
                                    }
                                } else {
                                    nextState = BootloaderState.BL_PGM_WAIT_ACK;
                                }
                            }
                        }
                    }
                    bootloaderConfig.setState(nextState);
                    break;
                }
                case BL_PGM_SEND_LINE: {
                    BootloaderConfig bootloaderConfig1 = MainActivity.getInstance().bootloaderFragment.progressHelper;
                    BootloaderProgrammer factoryProgrammer = MainActivity.bootloaderProgrammer;
                    BootloaderState nextState;
                    synchronized (factoryProgrammer) {
                        if (BootloaderProgrammer.lineIndex < BootloaderProgrammer.programLines.size()) {
                            factoryProgrammer.sendNextLine();
                            System.currentTimeMillis();
                        }
                        nextState = BootloaderState.BL_PGM_WAIT_ACK;
                    }
                    bootloaderConfig1.setState(nextState);
                    break;
                }
                case BL_STATE_PRG_CHECK_COMPLETION: {
                    Log.d("Application Programmer", "BL_STATE_PRG_CHECK_COMPLETION");
                    BootloaderConfig bootloaderConfig3 = MainActivity.getInstance().bootloaderFragment.progressHelper;
                    BootloaderProgrammer checker = MainActivity.bootloaderProgrammer;
                    BootloaderState nextState;
                    synchronized (checker) {
                        ProgressDialogManager progressDialogManager = MainActivity.bootloaderProgrammer.bootInfo;
                        if (progressDialogManager != null && progressDialogManager.dialog.isShowing()) {
                            checker.showStatusAndMaybeQuit("Checking Programming Completion", false);
                        }
                        BootloaderConfig currentConfig = MainActivity.getInstance().bootloaderFragment.progressHelper;
                        boolean connected;
                        synchronized (currentConfig) {
                            connected = currentConfig.connected;
                        }
                        if (connected) {
                            MainActivity.getInstance().getResources().getString(R.string.device_application_programming_complete_message);
                            nextState = checker.notifyAndExit();
                        } else {
                            boolean resetPending2;
                            synchronized (MainActivity.getInstance().bootloaderFragment.progressHelper) {
                                resetPending2 = BootloaderConfig.resetPending;
                            }
                            if (resetPending2) {
                                if (checker.sendOffset < 3) {
                                    checker.sendOffset++;
                                    nextState = BootloaderState.BL_STATE_PRG_SEND_END;
                                } else {
                                    checker.showStatusAndMaybeQuit("Programming Failed", true);
                                    nextState = BootloaderState.BL_STATE_PRG_QUIT;
                                }
                            } else {
                                long elapsedTime2 = System.currentTimeMillis() - BootloaderProgrammer.lastActionTime;
                                if (elapsedTime2 >= 2000) {
                                    if (checker.sendLength < 4) {
                                        checker.sendLength++;
                                        nextState = BootloaderState.BL_STATE_PRG_SEND_END;
                                    } else {
                                        checker.showStatusAndMaybeQuit("Programming Timeout", true);
                                        nextState = BootloaderState.BL_STATE_PRG_QUIT;
                                    }
                                } else if (elapsedTime2 >= 200) {
                                    System.currentTimeMillis();
                                    nextState = BootloaderState.BL_STATE_PRG_SEND_END;
                                } else {
                                    nextState = BootloaderState.BL_STATE_PRG_CHECK_COMPLETION;
                                }
                            }
                        }
                    }
                    bootloaderConfig3.setState(nextState);
                    break;
                }
                case BL_STATE_PRG_SEND_END:
                    Log.d("Application Programmer", "BL_STATE_PRG_SEND_END");
                    MainActivity.getInstance().bootloaderFragment.progressHelper.setState(MainActivity.bootloaderProgrammer.finalizeProgramming());
                    break;
                case BL_STATE_PRG_QUIT:
                    Log.d("Application Programmer", "BL_STATE_PRG_QUIT");
                    BootloaderProgrammer.sendProgrammingCommand((byte) 4);
                    BootloaderProgrammer.setSendPending(false);
                    return false;
                default:
                    break;
            }
            // A pause each turn, as in runBootloaderSession: without it the status posts flood the UI thread,
            // which also delivers the device's replies
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public final boolean isNetworkConnected() {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public final synchronized boolean isCancelled() {
        if (cancelled) {
            Log.d("Application Programmer", "User Canceled");
            BootloaderProgrammer.sendProgrammingCommand((byte) 4);
            BootloaderProgrammer.setSendPending(false);
        }
        return cancelled;
    }
}
