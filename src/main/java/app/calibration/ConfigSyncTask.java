/*
 * Drives the configuration-data list of ConfigScanFragment in three modes: 0 reconciles local
 * records with the cloud store and downloads missing ones, 1 rebuilds from the local database
 * only, and any other mode shows or hides the selection header. Both list modes fill
 * owner.fileList from database status rows, sort it with DateParser and rebuild owner.dataLoader
 * as a root TreeNode with one level-6 child per record. They then post UiTask 0 through 3 to the
 * UI thread. The cloud mode talks to ConfigDataSync only through its static fields. It resets the
 * paging and flag fields, starts each request, and polls responseReady, hasError, loading and
 * cancelled with 60-second limits. It then consumes the rows gathered in
 * ConfigDataSync.pendingQueries.
 */
package app.calibration;

import android.os.SystemClock;

import app.device.ActionRunnable3;
import app.device.BluetoothHelper;
import app.device.DialogManager;
import app.device.FirmwareSync;
import app.device.SingleOperationTaskQueue;
import app.device.ProgressDialog;
import dialogs.DialogMessageTask;
import app.listener.BackgroundTask;
import app.logging.AppLogger;
import app.records.DateParser;
import me.texy.treeview.TreeNode;
import app.storage.ClientRegistry;
import app.storage.ConfigEntity;
import app.storage.ConfigStatusRow;
import app.sync.ConfigDataSync;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.utils.filemanagement.AppDatabase;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigSyncTask implements Runnable {
   /**
    * Mode picks what run does: 0 syncs with the cloud, 1 reloads local data, and anything else
    * updates the header.
    */
   public final int mode;
   public final ConfigScanFragment owner;

   public ConfigSyncTask(ConfigScanFragment owner, int mode) {
       this.mode = mode;
       this.owner = owner;
   }

   // Doubles single quotes so a value can sit inside a quoted SQL literal
   private static String escapeQuotes(String value) {
       return value == null ? null : value.replace("'", "''");
   }

   /**
    * Meant for a background thread, because it sleeps and busy-waits while sending progress and
    * dialog text to the UI thread.
    */
   private void syncWithCloud() {
       String response = ConfigDataSync.lastResponse;
       // A fresh pendingQueries list keeps rows left over from an earlier sync from being saved
       // again in the download stage below.
       ConfigDataSync.pendingQueries = new ArrayList<>();

       ProgressDialog dialog;
       if (MainActivity.getInstance().isOfflineMode) {
           ProgressDialog.dismissCurrent();
           dialog = new ProgressDialog("Checking local Configuration Data");
       } else {
           ProgressDialog.dismissCurrent();
           dialog = new ProgressDialog("Comparing local and cloud Configuration Data");
       }
       // The progress dialog is driven from its own thread in ActivityRunnable mode 0, and this
       // thread then pauses 500 ms before posting UiTask 0.
       new Thread(new ActivityRunnable(dialog, 0)).start();

       try {
           Thread.sleep(500L);
       } catch (InterruptedException e) {
           e.printStackTrace();
       }

       MainActivity.getInstance().runOnUiThread(new UiTask(this, 0));
       AppDatabase database = MainActivity.getInstance().database;
       BluetoothHelper.getInstance(MainActivity.getInstance());
       BluetoothHelper.prefs.getString("login_email", "");
       File calibrationDir = MainActivity.getInstance().calibrationDir;
       File[] configFiles = calibrationDir.listFiles();
       // Falling back to an empty array keeps configFiles non-null, so the progress call below
       // works: an empty directory gives a maximum of 0 + 1 = 1.
       this.owner.configFiles = configFiles != null ? configFiles : new File[0];
       if (calibrationDir.listFiles() != null) {
           try {
               File[] currentFiles = calibrationDir.listFiles();
               Objects.requireNonNull(currentFiles);
               if (currentFiles.length > 0) {
                   ArrayList<?> name = new ArrayList<>();
                   ArrayList<?> filesWithSamePeriodset = new ArrayList<>();
                   ArrayList<?> fileNames = new ArrayList<>();
                   File[] storedFiles = this.owner.configFiles;

                   for (File file : storedFiles) {
                       Date date = new Date(file.lastModified());
                       String timeStamp = DateFormat.getDateTimeInstance().format(date);
                       // Only plain files whose name contains ".json" anywhere are parsed, and the
                       // returned record is dropped because the list is rebuilt from the database
                       // below.
                       if (!file.isDirectory() && file.getName().contains(".json")) {
                           String readFileText = ConfigFile.readFileText(file);
                           ConfigScanFragment.parseAndStore(readFileText);
                       }
                   }
               }
           } catch (NullPointerException e) {
               e.printStackTrace();
           }

       }

       ProgressDialog.setProgress(0, this.owner.configFiles.length + 1);
       // The list is emptied or created here, so every run starts from database contents rather
       // than the previous list.
       if (this.owner.fileList != null) {
           this.owner.fileList.clear();
       } else {
           this.owner.fileList = new ArrayList<>();
       }

       List<ConfigStatusRow> configList = database.configDao().getStatusRows();
       for (int x = 0; x < configList.size(); ++x) {
           // Rows whose status equals that string resource stay out of the list, and rows for
           // which loadConfig returns null are skipped as well.
           if (!((ConfigStatusRow) configList.get(x)).recordStatus.equals(MainActivity.getInstance().getString(2132017250))) {
               DeviceRecord dRecord = ConfigScanFragment.loadConfig(((ConfigStatusRow) configList.get(x)).fileName);
               if (dRecord != null) {
                   this.owner.fileList.add(dRecord);
               }
           }
       }

       // Offline mode skips every cloud step and goes straight to building the tree from the local
       // list.
       if (!MainActivity.getInstance().isOfflineMode) {
           ConfigDataSync.loading = false;
           ConfigDataSync.cancelled = false;
           // pendingQueries was just reset, so the maximum here is 0 + 1 = 1 until the download
           // fills it.
           ProgressDialog.setMax(ConfigDataSync.pendingQueries.size() + 1);
           MainActivity.getInstance().runOnUiThread(new DialogMessageTask(dialog, 3, "Syncing Configuration Data From Cloud"));
           MainActivity.getInstance().runOnUiThread(new ActionRunnable3(dialog, 12, "0kbps"));
           ConfigDataSync.page = 1;
           ConfigDataSync.pageSize = 5;
           ConfigDataSync.syncEnabled = true;
           ConfigDataSync.remainingRetries = 3;
           ConfigDataSync.loading = false;
           ConfigDataSync.cancelled = false;
           BluetoothHelper.getInstance(MainActivity.getInstance());
           // This first request asks only for each file name and record status belonging to the
           // signed-in email, to compare against local rows.
           String s_values = "SELECT filename,record_status FROM configurationdatastore WHERE useremail like '"
                   + escapeQuotes(BluetoothHelper.prefs.getString("login_email", "")) + "' ";
           // Both flags are cleared under the class lock before the request, so a leftover ready
           // or error value from an earlier request cannot end the wait at once.
           synchronized (ConfigDataSync.class) {
               ConfigDataSync.responseReady = false;
           }
           synchronized (ConfigDataSync.class) {
               ConfigDataSync.hasError = false;
           }
           ConfigDataSync.fetchAllConfigData(s_values);

           // Wait up to a minute for the status list to arrive
           long startTime = SystemClock.elapsedRealtime();
           // Polls every 50 ms and leaves on a ready response, an error flag, 60000 ms elapsed or
           // an interrupt, showing a status message only on timeout.
           while (true) {
               boolean ready;
               synchronized (ConfigDataSync.class) {
                   ready = ConfigDataSync.responseReady;
               }
               if (ready) {
                   break;
               }

               if (SystemClock.elapsedRealtime() - startTime >= 60000L) {
                   FirmwareSync.showStatusOnUi("Timeout occurred while downloading Configuration Data from Cloud");
                   break;
               }

               boolean failed;
               synchronized (ConfigDataSync.class) {
                   failed = ConfigDataSync.hasError;
               }
               if (failed) {
                   break;
               }

               try {
                   Thread.sleep(50L);
               } catch (InterruptedException e) {
                   break;
               }
           }

           boolean failed;
           synchronized (ConfigDataSync.class) {
               failed = ConfigDataSync.hasError;
           }

           // After an error or a timeout with no response, reconciliation is skipped but the
           // download requests below still run.
           if (!failed) {
               boolean ready;
               synchronized (ConfigDataSync.class) {
                   ready = ConfigDataSync.responseReady;
               }

               if (ready) {
                   String cloudResponse;
                   synchronized (ConfigDataSync.class) {
                       // Clearing the flag and taking the response in the same locked block keeps
                       // the same response from being consumed twice.
                       ConfigDataSync.responseReady = false;
                       cloudResponse = ConfigDataSync.lastResponse;
                   }

                   HashMap<String, String> statusMap = new HashMap<>();
                   try {
                       // The response must be a JSON object whose "body" string is itself JSON
                       // with a "rows" array, and a repeated filename keeps its last status.
                       String body = new JSONObject(cloudResponse).getString("body");
                       JSONArray statusRows = new JSONObject(body.toString()).getJSONArray("rows");

                       for (int x = 0; x < statusRows.length(); ++x) {
                           JSONObject statusRow = statusRows.getJSONObject(x);
                           statusMap.put(statusRow.getString("filename"), statusRow.getString("record_status"));
                       }
                   } catch (JSONException e) {
                       AppLogger.error("DataFetcher", "JSON parsing error: " + e.getMessage() + " Response : " + cloudResponse);
                       // A null map marks a parse failure and skips reconciliation, after the raw
                       // response has been logged.
                       statusMap = null;
                   }

                   if (statusMap != null) {
                       for (int x = 0; x < configList.size(); ++x) {
                           String fileName = ((ConfigStatusRow) configList.get(x)).fileName;
                           if (statusMap.containsKey(fileName)) {
                               String cloudStatus = statusMap.get(fileName);
                               if (cloudStatus != null) {
                                   String localStatus = ((ConfigStatusRow) configList.get(x)).recordStatus;
                                   // An empty local status is compared as "null", the string
                                   // getString returns for a JSON null, so an empty local value
                                   // and a null cloud value count as equal.
                                   if (localStatus.equals("")) {
                                       localStatus = "null";
                                   }

                                   // On a mismatch the in-memory row and the first database entity
                                   // with that name both take the cloud status.
                                   if (!localStatus.equals(cloudStatus)) {
                                       ((ConfigStatusRow) configList.get(x)).recordStatus = cloudStatus;
                                       List<ConfigEntity> entities = MainActivity.getInstance().database.configDao().findByName(fileName);
                                       ((ConfigEntity) entities.get(0)).recordStatus = cloudStatus;
                                       MainActivity.getInstance().database.configDao().update((ConfigEntity) entities.get(0));
                                       // A cloud "deleted" removes the first listed record with
                                       // that file name, and a local status equal to the excluded
                                       // resource string means the record was never listed, so it
                                       // is loaded and added now.
                                       if (cloudStatus.equals("deleted")) {
                                           for (int y = 0; y < this.owner.fileList.size(); ++y) {
                                               if (((DeviceRecord) this.owner.fileList.get(y)).fileName.equals(fileName)) {
                                                   this.owner.fileList.remove(y);
                                                   break;
                                               }
                                           }
                                       } else if (localStatus.equals(MainActivity.getInstance().getString(2132017250))) {
                                           DeviceRecord dRecord = ConfigScanFragment.loadConfig(fileName);
                                           if (dRecord != null) {
                                               this.owner.fileList.add(dRecord);
                                           }
                                       }
                                   }
                               }
                           }
                       }
                   }
               }
           }

           ConfigDataSync.page = 1;
           ConfigDataSync.pageSize = 5;
           ConfigDataSync.syncEnabled = true;
           ConfigDataSync.remainingRetries = 3;
           ConfigDataSync.loading = false;
           ConfigDataSync.cancelled = false;
           // With local records present, the request asks only for the user's non-deleted cloud
           // rows whose timestamp matches none of them, for example records A and B give WHERE NOT
           // ((useremail = 'e' AND configdata_timestamp = 'A') OR (useremail = 'e' AND
           // configdata_timestamp = 'B')).
           if (!this.owner.fileList.isEmpty()) {
               ArrayList<DeviceRecord> fileList = this.owner.fileList;
               BluetoothHelper.getInstance(MainActivity.getInstance());
               String email = BluetoothHelper.prefs.getString("login_email", "");
               StringBuilder sql = new StringBuilder("SELECT * FROM configurationdatastore WHERE NOT (");

               for (int x = 0; x < fileList.size(); ++x) {
                   ClientRegistry dao = MainActivity.getInstance().database.configDao();

                   String name = ((DeviceRecord) fileList.get(x)).fileName;
                   // The looked-up local status is read but not used
                   dao.getRecordStatus(name);

                   if (x > 0) {
                       sql.append(" OR ");
                   }

                   sql.append("(useremail = '").append(escapeQuotes(email)).append("' AND configdata_timestamp = '").append(escapeQuotes(((DeviceRecord) fileList.get(x)).timeStamp)).append("')");
               }

               sql.append(") and (record_status NOT LIKE 'deleted' OR record_status IS NULL) ");
               ConfigDataSync.syncConfigData(sql.toString(), dialog);
               AppLogger.debug("Sync Config Data", "Requested missing config data");
           } else {
               BluetoothHelper.getInstance(MainActivity.getInstance());
               ConfigDataSync.syncConfigData("SELECT * FROM configurationdatastore WHERE useremail like '"
                       + escapeQuotes(BluetoothHelper.prefs.getString("login_email", ""))
                       + "' and (record_status NOT LIKE 'deleted' OR record_status IS NULL)", dialog);
               AppLogger.debug("Sync Config Data", "Requested all config data");
           }

           long waitStart = SystemClock.elapsedRealtime();
           // loading was set false just above, so this loop ends only when it becomes true,
           // cancelled becomes true, 60000 ms pass or the thread is interrupted.
           while (!ConfigDataSync.loading) {
               if (SystemClock.elapsedRealtime() - waitStart >= 60000L) {
                   FirmwareSync.showStatusOnUi("Timeout occurred while downloading Configuration Data from Cloud");
                   break;
               }

               if (ConfigDataSync.cancelled) {
                   break;
               }

               try {
                   Thread.sleep(50L);
               } catch (InterruptedException e) {
                   break;
               }
           }

           AppLogger.debug("Sync Config Data", "All config data received " + ConfigDataSync.loading);
           MainActivity.getInstance().runOnUiThread(new DialogMessageTask(dialog, 3, "Saving Downloaded Configuration Data File"));
           ProgressDialog.setMax(ConfigDataSync.pendingQueries.size() + 1);
           // Without cancellation, whatever rows arrived are processed even after a timeout.
           if (!ConfigDataSync.cancelled) {
               AppLogger.debug("Sync Config Data", "no config data error");
               AppLogger.debug("Sync Config Data", "Retrieved " + ConfigDataSync.pendingQueries.size() + " config data");
               if (ConfigDataSync.pendingQueries.size() > 0) {
                   for (int x = 0; x < ConfigDataSync.pendingQueries.size(); ++x) {
                       // In each TextTriplet, value holds the file content, unit the record status
                       // and label the file name.
                       String content = ((TextTriplet) ConfigDataSync.pendingQueries.get(x)).value;
                       if (!((TextTriplet) ConfigDataSync.pendingQueries.get(x)).unit.equals("deleted")) {
                           // Non-deleted content is parsed and stored, and each record added also
                           // saves a sync time.
                           DeviceRecord dRecord = ConfigScanFragment.parseAndStore(content);
                           if (dRecord != null) {
                               this.owner.fileList.add(dRecord);
                               new FirmwareSync().saveConfigDataSyncTime(null, false);
                           }
                       } else {
                           // A deleted row only updates the status of the first local entity with
                           // that name and adds nothing to the list.
                           List<ConfigEntity> configs = database.configDao().findByName(((TextTriplet) ConfigDataSync.pendingQueries.get(x)).label);
                           if (configs.size() > 0) {
                               ((ConfigEntity) configs.get(0)).recordStatus = ((TextTriplet) ConfigDataSync.pendingQueries.get(x)).unit;
                               database.configDao().update((ConfigEntity) configs.get(0));
                           }
                       }

                       // Progress counts rows processed out of the row count plus one.
                       ProgressDialog.setProgress(x + 1, ConfigDataSync.pendingQueries.size() + 1);
                   }
               }
           } else {
               AppLogger.debug("Sync Config Data", "There was a config data error when trying to retrieve data");
               if (!MainActivity.getInstance().isOfflineMode) {
                   // A cancelled download shows a failure message and saves the sync time with
                   // "Sync Failed".
                   FirmwareSync.showStatusOnUi("Failed to download Configuration Data from Cloud");
                   new FirmwareSync().saveConfigDataSyncTime("Sync Failed", true);
               }
           }
       }

       // Both the offline and online paths end here, building the tree from whatever
       // owner.fileList now holds.
       MainActivity.getInstance().runOnUiThread(new DialogMessageTask(dialog, 3, "Populating Configuration Data Files"));
       ProgressDialog.setMax(this.owner.fileList.size());
       if (this.owner.fileList != null) {
           ProgressDialog.setMax(this.owner.fileList.size());
           // A fresh root replaces the previous tree, so rows from an earlier run never stay
           // attached.
           this.owner.dataLoader = TreeNode.root();
           ArrayList<TreeNode> rowModels = new ArrayList<>();
           // Sorting comes before the loop, so each index x given to a BackgroundTask matches the
           // record's position in the sorted list.
           Collections.sort(this.owner.fileList, new DateParser());

           for (int x = 0; x < this.owner.fileList.size(); ++x) {
               HashMap<String, String> row = new HashMap<>();
               row.put("company", ((DeviceRecord) this.owner.fileList.get(x)).company);
               row.put("plant", ((DeviceRecord) this.owner.fileList.get(x)).plant);
               row.put("area", ((DeviceRecord) this.owner.fileList.get(x)).area);
               row.put("timestamp", ((DeviceRecord) this.owner.fileList.get(x)).timeStamp);
               row.put("devicetag", ((DeviceRecord) this.owner.fileList.get(x)).device.trim());
               row.put("filename", ((DeviceRecord) this.owner.fileList.get(x)).fileName);
               if (((DeviceRecord) this.owner.fileList.get(x)).selected) {
                   row.put("id", String.valueOf(0));
               } else {
                   row.put("id", "0");
               }

               // The serial-number flag is stored as the text "true" or "false" because every row
               // value is a string.
               if (((DeviceRecord) this.owner.fileList.get(x)).hasSerialNumbers) {
                   row.put("onlybin", "true");
               } else {
                   row.put("onlybin", "false");
               }

               row.put("comments", ((DeviceRecord) this.owner.fileList.get(x)).comment);
               TreeNode cRowModel = new TreeNode(row);
               cRowModel.setLevel(6);
               rowModels.add(cRowModel);
               // One BackgroundTask with code 10 and the row index is queued per record on
               // SingleOperationTaskQueue.
               SingleOperationTaskQueue.execute(new BackgroundTask(this, x, 10));
               ProgressDialog.setProgress(x + 1, this.owner.fileList.size() + 1);
            }

           this.owner.dataLoader.setChildren(rowModels);
       }

       // UiTask 1 and 2 are posted only while ConfigScanFragment is the current screen, and UiTask
       // 3 is posted in every case after the dialog closes.
       if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
           MainActivity.getInstance().runOnUiThread(new UiTask(this, 1));
           MainActivity.getInstance().runOnUiThread(new UiTask(this, 2));
       }

       ProgressDialog.dismissCurrent();
       MainActivity.getInstance().runOnUiThread(new UiTask(this, 3));
   }

   /**
    * Rebuilds the list and tree from the local database alone, with the same row filter and tree
    * layout as the cloud path but without file scanning or network calls.
    */
   private void loadLocalChanges() {
       ProgressDialog.dismissCurrent();
       ProgressDialog dialog = new ProgressDialog("Checking for local Configuration Data Changes");
       (new Thread(new ActivityRunnable(dialog, 1))).start();

       try {
           Thread.sleep(1000L);
       } catch (InterruptedException e) {
           e.printStackTrace();
       }

       MainActivity.getInstance().runOnUiThread(new UiTask(this, 0));
       ProgressDialog.setProgress(0, 1);
       if (this.owner.fileList != null) {
           this.owner.fileList.clear();
       } else {
           this.owner.fileList = new ArrayList<>();
       }

       List<ConfigStatusRow> statusRows = MainActivity.getInstance().database.configDao().getStatusRows();

       // The same resource-string status filter as the cloud path decides which database rows are
       // listed.
       for (int x = 0; x < statusRows.size(); ++x) {
           if (!((ConfigStatusRow) statusRows.get(x)).recordStatus.equals(MainActivity.getInstance().getString(2132017250))) {
               String name = ((ConfigStatusRow) statusRows.get(x)).fileName;
               DeviceRecord dRecord = ConfigScanFragment.loadConfig(name);
               if (dRecord != null) {
                   this.owner.fileList.add(dRecord);
               }
           }
       }

       if (this.owner.fileList != null) {
           // The progress maximum is the record count plus one, so a list of 3 records starts at
           // step 1 of 4.
           ProgressDialog.setProgress(1, this.owner.fileList.size() + 1);
           ProgressDialog.setMax(this.owner.fileList.size());
           this.owner.dataLoader = TreeNode.root();
           ArrayList<TreeNode> rowModels = new ArrayList<>();
           Collections.sort(this.owner.fileList, new DateParser());

           for (int x = 0; x < this.owner.fileList.size(); ++x) {
               HashMap<String, String> row = new HashMap<>();
               row.put("company", ((DeviceRecord) this.owner.fileList.get(x)).company);
               row.put("plant", ((DeviceRecord) this.owner.fileList.get(x)).plant);
               row.put("area", ((DeviceRecord) this.owner.fileList.get(x)).area);
               row.put("timestamp", ((DeviceRecord) this.owner.fileList.get(x)).timeStamp);
               row.put("devicetag", ((DeviceRecord) this.owner.fileList.get(x)).device.trim());
               row.put("filename", ((DeviceRecord) this.owner.fileList.get(x)).fileName);
               if (((DeviceRecord) this.owner.fileList.get(x)).selected) {
                   row.put("id", String.valueOf(0));
               } else {
                   row.put("id", "0");
               }

               if (((DeviceRecord) this.owner.fileList.get(x)).hasSerialNumbers) {
                   row.put("onlybin", "true");
               } else {
                   row.put("onlybin", "false");
               }

               row.put("comments", ((DeviceRecord) this.owner.fileList.get(x)).comment);
               TreeNode cRowModel = new TreeNode(row);
               cRowModel.setLevel(6);
               rowModels.add(cRowModel);
               // Code 11 on each queued BackgroundTask sets this path's per-row work apart from
               // the cloud path's code 10.
               SingleOperationTaskQueue.execute(new BackgroundTask(this, x, 11));
               ProgressDialog.setProgress(x + 1, this.owner.fileList.size() + 1);
           }

           this.owner.dataLoader.setChildren(rowModels);
       }

       // The dialog is dismissed before the screen-specific UI tasks are posted, whereas the cloud
       // path dismisses it after them.
       ProgressDialog.dismissCurrent();
       if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
           MainActivity.getInstance().runOnUiThread(new UiTask(this, 1));
           MainActivity.getInstance().runOnUiThread(new UiTask(this, 2));
       }

       MainActivity.getInstance().runOnUiThread(new UiTask(this, 3));
   }

   /**
    * Shows the header when the owner has any selection and hides it when there is none, animating
    * only when the visibility actually changes.
    */
   private void updateHeaderVisibility() {
       if (this.owner.selected.size() > 0) {
           // Visibility 0 is View.VISIBLE, so the show animation runs only when the header is not
           // already visible, which keeps it from replaying on every call.
           if (this.owner.headerLayout.getVisibility() != 0) {
               DialogManager.animateView(this.owner.headerLayout, 0, 2130772023);
           }
       } else if (this.owner.headerLayout.getVisibility() == 0) {
           // Visibility 8 is View.GONE, so an empty selection hides a visible header with the
           // other animation.
           DialogManager.animateView(this.owner.headerLayout, 8, 2130772022);
       }

   }

   @Override
   public final void run() {

       // Modes 0 and 1 do long blocking work and are meant for a background thread, while the
       // default mode touches views and so needs the UI thread.
       switch (this.mode) {
           case 0:
               this.syncWithCloud();
               break;
           case 1:
               this.loadLocalChanges();
               break;
           default:
               this.updateHeaderVisibility();
       }

   }
}
