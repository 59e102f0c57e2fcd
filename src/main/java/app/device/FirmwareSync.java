/*
 * Keeps the device programming files in step with a remote storage listing and loads a bootloader
 * image from them. diffNewItems compares the listing with the cached localItems and returns new or
 * changed items. startSyncTasks queues a DeviceTask for each local entry the listing no longer
 * has, prepares one notification builder per pending item and hands each item to
 * StorageItemConsumer. extractZip unpacks archives and readBootloaderMap parses the CSV map.
 * findConfigFileName and loadValidBootloader use BootloaderProgrammer.deviceInfo to pick a .pge
 * file from pgmTechDir, unwrap it and install it as FirmwareFileParser.bootloaderMetadata. Sync
 * times are stored in preferences and shown on whichever screen is current.
 */
package app.device;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.amplifyframework.storage.StorageItem;
import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.calibration.ConfigScanFragment;
import app.device.update.BootloaderFragment;
import app.device.update.ProgrammingController;
import app.filerecords.FileCacheEntry;
import app.listener.ActionRunnable;
import app.logging.AppLogger;
import app.sync.SyncTaskRunner;
import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvValidationException;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public final class FirmwareSync {
    /**
     * Shared by every instance; startSyncTasks replaces it on each run that has items to fetch.
     */
    public static NotificationManager notificationManager;
    /**
     * Holds one slot per item in the map given to startSyncTasks; the array is allocated there
     * with every slot null.
     */
    public Notification.Builder[] notificationBuilders;
    /**
     * Cached entries from earlier syncs, read as FileCacheEntry. diffNewItems treats null or empty
     * as nothing cached, but startSyncTasks iterates the list without a null check, so it must be
     * set before that call.
     */
    public ArrayList localItems;
    public int pendingCount;
    public int progressCount;
    public int listingsReceived;
    public final HashMap transferStates;
    public final ArrayList syncedItems;
    public static File configDataMapsDir;
    /**
     * Rows stored as String[] and read under the class lock in findConfigFileName. Row 0 is
     * treated as a header; column 1 holds a PlatformId name and column 2 the file name that
     * loadValidBootloader opens.
     */
    public static ArrayList configFileTable;
    public static File pgmTechDir;
    /**
     * extractZip tries the caller's password first, and this fallback is the second attempt on
     * each of its paths.
     */
    public static final char[] zipPasswordFallback;
    public static final char[] zipPassword;
    /**
     * Reset to 0 under the class lock whenever the context constructor runs.
     */
    public static int activeSyncCount = 0;

    static {
        configDataMapsDir = null;
        zipPasswordFallback = "ZIP_PASSWORD_FALLBACK_PLACEHOLDER".toCharArray();
        zipPassword = "ZIP_PASSWORD_PLACEHOLDER".toCharArray();
    }

    public FirmwareSync(Context context) {
        pendingCount = 0;
        progressCount = 0;
        listingsReceived = 0;
        transferStates = new HashMap();
        syncedItems = new ArrayList();
        synchronized (FirmwareSync.class) {
            activeSyncCount = 0;
        }
        // Internal-storage directory where loadValidBootloader looks for .pge files; mkdir creates
        // only this last directory level.
        pgmTechDir = new File(context.getFilesDir() + File.separator + "PGM_Tech");
        if (!pgmTechDir.exists()) {
            pgmTechDir.mkdir();
        }
        File file = new File(context.getFilesDir() +  File.separator + "PA Utility" + File.separator + "ConfigDataMaps");
        // The config data maps live in app-specific external storage, and mkdirs also creates the
        // missing PA Utility parent. This line dereferences MainActivity's instance and its
        // externalFilesDir, so the activity must be set up first.
        configDataMapsDir =
                new File(MainActivity.getInstance().externalFilesDir.getPath() + "/PA " +
                        "Utility/ConfigDataMaps");

        if (!configDataMapsDir.exists()) {
            configDataMapsDir.mkdirs();
        }
    }

    /**
     * Leaves the static directories as they are; loadValidBootloader needs pgmTechDir from the
     * context constructor to have run at least once.
     */
    public FirmwareSync() {
        pendingCount = 0;
        progressCount = 0;
        listingsReceived = 0;
        transferStates = new HashMap();
        syncedItems = new ArrayList();
    }

    public static String findConfigFileName(String deviceType) {
        synchronized (FirmwareSync.class) {
            // Without a loaded table or device info there is nothing to match against, so null is
            // returned.
            if (configFileTable != null && BootloaderProgrammer.deviceInfo != null) {
                // the first row is skipped
                for (int i = 1; i < configFileTable.size(); i++) {
                    try {
                        // Column 1 must name a PlatformId constant; an unknown name throws
                        // IllegalArgumentException, which is logged, and the row is skipped. The
                        // first row that passes both checks wins. For a row naming the constant
                        // with ordinal 3, glyphWidth must be 3 and deviceType must contain
                        // deviceNames[3] or deviceNamesAlt[3]; column 2 is then returned. A row
                        // with fewer than three columns throws ArrayIndexOutOfBoundsException out
                        // of the method.
                        int ordinal = PlatformId.valueOf(((String[]) configFileTable.get(i))[1]).ordinal();
                        if (BootloaderProgrammer.deviceInfo.glyphWidth == ordinal && (deviceType.contains(ProgrammingConstants.deviceNamesAlt[ordinal]) || deviceType.contains(ProgrammingConstants.deviceNames[ordinal]))) {
                            String str = ((String[]) configFileTable.get(i))[2];
                            return str;
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
            return null;
        }
    }

    public static String currentTimestamp() {
        Date date = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat state is shared between
        // threads. SS is the millisecond field padded to at least two digits, so 7 ms prints as 07
        // and 123 ms as 123.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS", Locale.getDefault()).format(date);
    }

    /**
     * Extracts only after the archive checks as a valid zip. It tries the given password first,
     * then the fallback.
     * An archive that fails validation with both is deleted and false is returned. Static
     * synchronized, so only one extraction runs at a time.
     */
    public static synchronized boolean extractZip(String zipPath, String destinationPath, char[] password) {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(zipPath);
            // An archive that isn't encrypted is validated and extracted without any password.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            try {
                if (!zipFile.isValidZipFile()) throw new ZipException("Invalid zip file");
            } catch (Exception e) {
                // retry with the fallback password
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(zipPasswordFallback);
                }
                try {
                    if (!zipFile.isValidZipFile()) throw new ZipException("Invalid zip file");
                } catch (Exception e2) {
                    File invalidFile = zipFile.getFile();
                    if (invalidFile.exists()) {
                        invalidFile.delete();
                    }
                    AppLogger.log("PGMFileSync", "Zip File invalid " + invalidFile.getName());
                    return false;
                }
            }
            // A ZipException from this extraction, or from the constructor above, bypasses the
            // deletion path and falls through to the fresh retry below, which validates and
            // extracts again with the fallback password.
            zipFile.extractAll(destinationPath);
            AppLogger.log("PGMFileSync", "Zip File Extracted Successfully " + zipFile.getFile().getName());
            return true;
        } catch (ZipException zipException) {
            zipException.printStackTrace();
        }
        // last attempt on a fresh archive with the fallback password
        try {
            zipFile = new ZipFile(zipPath);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(zipPasswordFallback);
            }
        } catch (ZipException zipException) {
            zipException.printStackTrace();
            return false;
        }
        try {
            if (!zipFile.isValidZipFile()) throw new ZipException("Invalid zip file");
        } catch (Exception e) {
            // Failing validation on this path also deletes the archive, so the same file can't be
            // retried afterwards.
            File invalidFile = zipFile.getFile();
            if (invalidFile.exists()) {
                invalidFile.delete();
            }
            AppLogger.log("PGMFileSync", "Zip File invalid " + invalidFile.getName());
            return false;
        }
        try {
            zipFile.extractAll(destinationPath);
            AppLogger.log("PGMFileSync", "Zip File Extracted Successfully " + zipFile.getFile().getName());
            return true;
        } catch (ZipException zipException) {
            zipException.printStackTrace();
            return false;
        }
    }

    /**
     * Returns every row as String[] in file order, an empty list for empty input, or null on
     * IOException or a malformed row. The stream is not closed here, so the caller keeps
     * ownership of it.
     */
    public static synchronized ArrayList readBootloaderMap(FileInputStream inputStream) {
        ArrayList arrayList = new ArrayList();
        try {
            // Decodes with the platform default charset; readNext returns one parsed row per call
            // and null at the end of input.
            CSVReader reader = new CSVReader(new InputStreamReader(inputStream));
            while (true) {
                String[] line = reader.readNext();
                if (line != null) {
                    arrayList.add(line);
                } else {
                    return arrayList;
                }
            }
        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static synchronized void showStatusOnUi(String str) {
        synchronized (FirmwareSync.class) {
            if (MainActivity.getInstance() != null) {
                // Posts the text to the UI thread as ActionRunnable kind 3; nothing is posted
                // while no MainActivity instance exists.
                MainActivity.getInstance().runOnUiThread(new ActionRunnable(str, 3));
            }
        }
    }

    /**
     * With useGivenTime false, the current time is both stored and shown. With true, syncTime is
     * stored and shown with the current time in parentheses, e.g. "Last Synced: A (B)" for
     * syncTime A and current time B.
     */
    public final synchronized void updateLastSyncTime(String syncTime, boolean useGivenTime) {
        String now = currentTimestamp();
        if (!useGivenTime) {
            BluetoothHelper.getInstance(MainActivity.getInstance()).setPref("lanrovan.LASTSYNCDATETIME", now);
            showSyncStatus("Last Synced: " + now);
        } else {
            BluetoothHelper.getInstance(MainActivity.getInstance()).setPref("lanrovan.LASTSYNCDATETIME", syncTime);
            showSyncStatus("Last Synced: " + syncTime + " (" + now + ")");
        }
    }

    /**
     * Looks up the file name for deviceType, parses that file from pgmTechDir as a .pge whose
     * application is BOOTLOADER, and unwraps it. The parsed record replaces
     * FirmwareFileParser.bootloaderMetadata before unwrapping is tried, so a failed unwrap still
     * leaves it installed while false is returned. The result is true once unwrapping succeeds,
     * whether or not the .pgm file then exists.
     */
    public static synchronized boolean loadValidBootloader(String deviceType) {
        String fileName = findConfigFileName(deviceType);
        if (fileName == null) {
            return false;
        }
        boolean loaded = false;
        File file = new File(pgmTechDir.getAbsolutePath() + File.separator + fileName);
        if (file.exists() && file.canRead()) {
            PgeFile parsed = FirmwareFileParser.parseMetadataFile(file.getAbsolutePath(), ".pge");
            if (parsed != null && parsed.application.equalsIgnoreCase("BOOTLOADER")) {
                FirmwareFileParser.bootloaderMetadata = parsed;
                if (MainActivity.getInstance().bootloaderFragment.unwrapProgramFile(FirmwareFileParser.bootloaderMetadata.filePath)) {
                    // String.replace changes every occurrence, so a directory name containing
                    // ".pge" is rewritten as well.
                    FirmwareFileParser.bootloaderMetadata.filePath = FirmwareFileParser.bootloaderMetadata.filePath.replace(".pge", ".pgm");
                    FirmwareFileParser.bootloaderMetadata.fileName = FirmwareFileParser.bootloaderMetadata.fileName.replace(".pge", ".pgm");
                    File file2 = new File(FirmwareFileParser.bootloaderMetadata.filePath);
                    if (file2.exists()) {
                        // metadata is the same object as bootloaderMetadata, so readFileToEnd
                        // receives the installed record, and the reassignment keeps that same
                        // reference.
                        PgeFile metadata = FirmwareFileParser.bootloaderMetadata;
                        ProgrammingController.readFileToEnd(file2, metadata);
                        FirmwareFileParser.bootloaderMetadata = metadata;
                    }
                    loaded = true;
                }
            }
        }
        return loaded;
    }

    /**
     * Same as updateLastSyncTime, but stored under the config-data key so the two sync times are kept
     * apart.
     */
    public final synchronized void saveConfigDataSyncTime(String syncTime, boolean useGivenTime) {
        String now = currentTimestamp();
        if (!useGivenTime) {
            BluetoothHelper.getInstance(MainActivity.getInstance()).setPref("lanrovan.CONFIGDATA_LASTSYNCDATETIME", now);
            showSyncStatus("Last Synced: " + now);
        } else {
            BluetoothHelper.getInstance(MainActivity.getInstance()).setPref("lanrovan.CONFIGDATA_LASTSYNCDATETIME", syncTime);
            showSyncStatus("Last Synced: " + syncTime + " (" + now + ")");
        }
    }

    /**
     * hashMap holds the items to fetch and list is the full remote listing. Each local entry is
     * found by key with a linear scan, so the cost grows with the number of local entries times
     * the listing size. An empty list queues a DeviceTask for every local entry.
     */
    public final void startSyncTasks(HashMap hashMap, ArrayList list) {
        boolean found;
        for (FileCacheEntry entry : (ArrayList<FileCacheEntry>) localItems) {
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    found = false;
                    break;
                }
                found = Objects.equals(entry.key, ((StorageItem) it.next()).getKey());
                if (found) {
                    break;
                }
            }
            // local entries missing from the listing
            if (!found) {
                SyncTaskRunner.getInstance().executor.execute(new DeviceTask(16, entry));
            }
        }
        // Notifications and progress are set up only when something is to be fetched. Progress
        // restarts at 0 of size, a thread running ActionRunnable kind 14 starts, and then
        // StorageItemConsumer is called once per map entry on the calling thread.
        if (hashMap.size() > 0) {
            progressCount = 0;
            int size = hashMap.size();
            synchronized (this) {
                NotificationManager notificationManager1 = (NotificationManager) MainActivity.getInstance().getSystemService("notification");
                notificationManager = notificationManager1;
                this.notificationBuilders = new Notification.Builder[size];
            }
            if (hashMap.size() > 0) {
                ProgressDialog.setProgress(0, size);
                new Thread(new app.device.ActionRunnable(14)).start();
            }
            hashMap.forEach(new StorageItemConsumer(this, hashMap));
        }
    }

    /**
     * Returns the listing items to sync, each mapped to str. With nothing cached, every item after
     * the first is included. Otherwise each item after the first is looked up by key in
     * localItems, and it is added when its key is missing or when the matching entry's stored
     * itemHash differs from item.hashCode(). For example, a listing [r, a, b], with a cached under
     * an equal hash and b absent, gives {b: str}.
     */
    public final HashMap diffNewItems(String str, List list) {
        boolean changed;
        HashMap hashMap = new HashMap();
        // the first item of the listing is skipped
        if (localItems == null || localItems.size() <= 0) {
            int index = 0;
            for (StorageItem next : (List<StorageItem>) list) {
                if (index > 0) {
                    hashMap.put(next, str);
                }
                index++;
            }
        } else {
            int i = 0;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                StorageItem item = (StorageItem) it.next();
                if (i > 0) {
                    // localItems is non-empty on this branch, so the scan always sets result and
                    // entry before the switch; when a key matches, entry is left as the matching
                    // cache record.
                    LookupResult result = LookupResult.MATCHFOUND;
                    Iterator it2 = localItems.iterator();
                    FileCacheEntry entry = null;
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        entry = (FileCacheEntry) it2.next();
                        if (!Objects.equals(entry.key, item.getKey())) {
                            result = LookupResult.NOTFOUNDINLOCAL;
                        } else {
                            result = LookupResult.MATCHFOUND;
                            break;
                        }
                    }
                    switch (result) {
                        case MATCHFOUND:
                            item.hashCode();
                            int itemHash = item.hashCode();
                            if (entry.itemHash != itemHash) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            if (changed) {
                                hashMap.put(item, str);
                                break;
                            } else {
                                break;
                            }
                        case NOTFOUNDINLOCAL:
                            hashMap.put(item, str);
                            break;
                        default:
                            break;
                    }
                }
                i++;
            }
        }
        return hashMap;
    }

    /**
     * Writes the text to the sync label of whichever of four screens is current, locking that
     * fragment while it does so; any other screen ignores the text. A NullPointerException, such
     * as from a fragment reference that is still null, is logged and not thrown to the caller.
     */
    public final synchronized void showSyncStatus(String str) {
        try {
            if (MainActivity.currentScreenClass == MainFragment.class) {
                MainFragment mainFragment = MainActivity.getInstance().mainScreen;
                synchronized (mainFragment) {
                    if (mainFragment.bluetoothIndicator != null) {
                        mainFragment.bluetoothIndicator.setSyncText(str);
                    }
                }
            } else if (MainActivity.currentScreenClass == TerminalFragment.class) {
                TerminalFragment terminalFragment = MainActivity.getInstance().terminalFragment;
                synchronized (terminalFragment) {
                    if (terminalFragment.connectionStatus != null) {
                        terminalFragment.connectionStatus.setSyncText(str);
                    }
                }
            } else if (MainActivity.currentScreenClass == BootloaderFragment.class) {
                BootloaderFragment bootloaderFragment = MainActivity.getInstance().bootloaderFragment;
                synchronized (bootloaderFragment) {
                    if (bootloaderFragment.webContent != null) {
                        bootloaderFragment.webContent.setSyncText(str);
                    }
                }
            } else if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
                MainActivity.getInstance().configScanFragment.showBluetoothMessage(str);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
