/*
 * Drives the calibration screen that lists Configuration Data files and talks to the device over
 * USB and Bluetooth. onCreateView wires the views, click handlers and search bar, installs fresh
 * bootloader settings and creates a DiscoveryThread, which onViewCreated then starts. onStart and
 * the rescan and load methods pass file work to background ConfigSyncTask and ConfigFileTask
 * threads, and UiTask reaches back into this fragment's public fields to update the loader,
 * overlay and list. The synchronized methods share the fragment's lock, so a scan start that
 * sleeps blocks the other synchronized calls while it sleeps. parseAndStore and loadConfig are
 * static and move calibration JSON into and out of the Room config table.
 */
package app.calibration;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amplifyframework.core.model.temporal.Temporal;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.ScreenRecordingFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import app.actions.HomeActionListener;
import app.listener.ActionRunnable;
import app.storage.ConfigEntity;
import app.device.ActionRunnable3;
import app.device.BluetoothHelper;
import app.device.BusType;
import app.device.BootloaderConfig;
import app.device.BootloaderProgrammer;
import app.device.DisplayProtocolHandler;
import app.device.FirmwareSync;
import app.device.IndicatorTextUpdater;
import app.device.ProgressDialog;
import app.device.ResetCommandType;
import app.device.update.BootloaderFragment;
import app.discovery.DiscoveryThread;
import app.listeners.SearchFocusListener;
import app.search.listeners.TouchDispatcher;
import me.texy.treeview.TreeNode;
import app.database.LanrovanDbHelper;
import app.store.MdcStore;
import app.sync.SyncThread;
import app.ui.InitRunnable;
import androidx.core.content.ContextCompat;

public class ConfigScanFragment extends Fragment {
   public FloatingSearchView searchView;
   public ScreenRecordingFragment screenRecordingFragment;
   public FloatingActionButton fab;
   public ExtendedFloatingActionButton extendedFab;
   public LinearLayout actionPanel;
   /**
    * Set to FALSE in onCreateView; no other method here changes it.
    */
   public Boolean enabled;
   public TextView statusText;
   public BluetoothIndicatorFragment bluetoothFragment;
   public File[] configFiles;
   /**
    * Read by UiTask mode 1: a non-empty list hides the empty-state overlay, and a null or empty
    * list shows it.
    */
   public ArrayList fileList = new ArrayList();
   public Handler handler;
   public final ArrayList entries = new ArrayList();
   public final ConfigFile parser = new ConfigFile();
   public OmegaRecyclerView recyclerView;
   public ConstraintLayout headerLayout = null;
   public ImageButton rightButton = null;
   public ImageButton leftButton = null;
   public ImageButton bottomButton = null;
   public ConstraintLayout bottomBar;
   /**
    * Root of the file tree, created in onCreateView; UiTask mode 2 uses it as the data for a new
    * TreeViewAdapter.
    */
   public TreeNode dataLoader;
   public AVLoadingIndicatorView loadingIndicator;
   public LanrovanDbHelper databaseHelper;
   public final ArrayList selected = new ArrayList();
   /**
    * Replaced by startLoader, which interrupts the previous thread first.
    */
   public Thread loaderThread = null;
   /**
    * Created in onCreateView, started in onViewCreated, started again from onResume only when not
    * alive, and interrupted in onDestroy.
    */
   public DiscoveryThread updateTask = null;
   /**
    * Set by startScan and cleared by stopScanThread, both synchronized on the fragment.
    */
   public SyncThread scanThread = null;
   public FrameLayout overlay;

   public final void rescanConfigFiles() {
      // A null calibration directory only shows a status message; otherwise the rescan runs on a
      // background ConfigSyncTask in mode 1.
      if (MainActivity.getInstance().calibrationDir != null) {
         (new Thread(new ConfigSyncTask(this, 1))).start();
      } else {
         FirmwareSync.showStatusOnUi("Unable to rescan for Configuration Data files. Directory specified does not exist.");
      }

   }

   /**
    * Interrupts the scan thread and waits at most 20 ms, so the thread may still be running when
    * the field is cleared. The progress state is reset even when there is no scan thread.
    */
   public final synchronized void stopScanThread() {
      if (this.scanThread != null) {
         this.scanThread.interrupt();

         try {
            this.scanThread.join(20L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         this.scanThread = null;
      }

      this.resetConnection();
   }

   public final synchronized void showBluetoothMessage(String message) {
      if (this.bluetoothFragment != null) {
         this.bluetoothFragment.setSyncText(message);
      }

   }

   /**
    * The text is set through runOnUiThread, but the icon is set on the calling thread.
    */
   public final synchronized void showConnectionState(int state, String message) {
      if (this.bluetoothFragment != null) {
         MainActivity.getInstance().runOnUiThread(new IndicatorTextUpdater(this.bluetoothFragment, message, 0));
         // Case-sensitive match: a message containing "Disconnect" picks the first drawable and
         // any other message picks the second; state is passed on with the icon.
         if (message.contains("Disconnect")) {
            this.bluetoothFragment.setStatusIcon(ContextCompat.getDrawable(MainActivity.getInstance(), 2131231090), state);
         } else {
            this.bluetoothFragment.setStatusIcon(ContextCompat.getDrawable(MainActivity.getInstance(), 2131231089), state);
         }
      }

   }

   /**
    * Clears the progress state, sends the command on a new ActionRunnable thread, then sleeps 500
    * ms. Because the method is synchronized, the fragment lock is held for the whole sleep. An
    * interrupt during the sleep is rethrown as a RuntimeException.
    */
   public final synchronized void sendCommandAndWait(String command) {
      ProgressDialog.clear();
      (new Thread(new ActionRunnable(command, 4))).start();

      try {
         Thread.sleep(500L);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * The command is sent only when the display handler is neither dirty nor active, and each flag
    * is read under the handler's own lock. The new scan thread starts in every case and replaces
    * any running one.
    */
   public final synchronized void startScan(long timeout, String command) {
      if (this.scanThread != null) {
         this.stopScanThread();
      }

      DisplayProtocolHandler displayHandler = MainActivity.getInstance().displayHandler;
      boolean dirty;
      synchronized (displayHandler) {
         dirty = displayHandler.dirty;
      }

      if (!dirty) {
         DisplayProtocolHandler currentHandler = MainActivity.getInstance().displayHandler;
         boolean active;
         synchronized (currentHandler) {
            active = currentHandler.active;
         }

         if (!active) {
            this.sendCommandAndWait(command);
         }
      }

      this.scanThread = new SyncThread(2);
      // delay is static, so this timeout applies to every SyncThread. It is assigned before start.
      SyncThread.delay = timeout;
      this.scanThread.start();
   }

   public final synchronized void resetConnection() {
      ProgressDialog.configure(1, 1);
      ProgressDialog.clear();
   }

   /**
    * Interrupts any previous loader and waits at most 2 ms; the old thread is dropped whether or
    * not it has ended.
    */
   public final synchronized void startLoader(ArrayList fileList) {
      if (this.loaderThread != null) {
         this.loaderThread.interrupt();

         try {
            this.loaderThread.join(2L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         this.loaderThread = null;
      }

      this.loaderThread = new Thread(new ActionRunnable3(this, 24, fileList));
      this.loaderThread.start();
   }

   // Lets the user pick Configuration Data files to import
   public final void openFileChooser() {
      MainActivity.getInstance().requestJsonFile();
   }

   /**
    * Starts the same ConfigSyncTask as rescanConfigFiles, but in mode 0 and without the directory
    * check.
    */
   public final void startLoadingFiles() {
      (new Thread(new ConfigSyncTask(this, 0))).start();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131558461, container, false);
      BootloaderFragment bootloaderFragment = MainActivity.getInstance().bootloaderFragment;
      // Builds a fresh config for the PTU bus with key-based reset, programming on and every
      // connection flag false. retryCount is static, so resetting it affects every
      // BootloaderConfig.
      BootloaderConfig config = new BootloaderConfig(0);
      config.busType = BusType.BL_BUS_PTU;
      config.resetCommand = ResetCommandType.BL_RESET_CMD_KEYS;
      config.programming = true;
      config.autoConnect = false;
      config.connected = false;
      config.aborted = false;
      config.ready = false;
      BootloaderConfig.retryCount = 0;
      bootloaderFragment.progressHelper = config;
      // Any earlier DiscoveryThread is interrupted and replaced. The new one is only created here;
      // onViewCreated starts it.
      if (this.updateTask != null) {
         this.updateTask.interrupt();
      }
      this.updateTask = new DiscoveryThread(5, this);
      this.databaseHelper = new LanrovanDbHelper(MainActivity.getInstance());
      SQLiteDatabase readableDatabase;
      // Opens the database once, runs the helper's onCreate on it directly and closes it again.
      readableDatabase = this.databaseHelper.getReadableDatabase();
      this.databaseHelper.onCreate(readableDatabase);
      readableDatabase.close();
      this.loadingIndicator = view.findViewById(2131362356);
      this.loadingIndicator.show();
      FragmentManager fragmentManager = this.getChildFragmentManager();
      this.screenRecordingFragment = (ScreenRecordingFragment)fragmentManager.findFragmentById(2131361898);
      this.bluetoothFragment = (BluetoothIndicatorFragment)fragmentManager.findFragmentById(2131361948);
      MainActivity.getInstance();
      this.extendedFab = view.findViewById(2131362420);
      this.fab = view.findViewById(2131362059);
      this.actionPanel = view.findViewById(2131362204);
      // The action panel, FAB and status text start hidden (8 is View.GONE), and the extended FAB
      // starts shrunk.
      this.actionPanel.setVisibility(8);
      this.statusText = view.findViewById(2131362057);
      this.fab.setVisibility(8);
      this.statusText.setVisibility(8);
      this.enabled = Boolean.FALSE;
      this.extendedFab.shrink();
      this.actionPanel.setClickable(true);
      // Each clickable view gets its own ClickHandler, told apart by the mode number passed with
      // the fragment.
      this.actionPanel.setOnClickListener(new ClickHandler(this, 1));
      this.extendedFab.setOnClickListener(new ClickHandler(this, 2));
      this.statusText.setOnClickListener(new ClickHandler(this, 3));
      this.fab.setOnClickListener(new ClickHandler(this, 4));
      this.actionPanel.findViewById(com.lanrovan.pa.utility.R.id.config_read_button).setOnClickListener(new ClickHandler(this, 7));
      this.headerLayout = view.findViewById(2131362374);
      this.rightButton = view.findViewById(2131362691);
      this.leftButton = view.findViewById(2131362098);
      this.bottomButton = view.findViewById(2131362034);
      this.bottomBar = view.findViewById(2131362203);
      this.recyclerView = view.findViewById(2131362827);
      this.rightButton.setOnClickListener(new ClickHandler(this, 5));
      this.leftButton.setOnClickListener(new ClickHandler(this, 6));
      this.bottomButton.setOnClickListener(new ClickHandler(this, 0));
      MainActivity.getInstance();
      this.getContext();
      // The tree root must exist before UiTask mode 2 builds an adapter over it.
      this.dataLoader = TreeNode.root();
      // mkdirs also creates "PA Utility" itself on a fresh install.
      if (!MainActivity.getInstance().configDataMapsDir.exists()) {
         MainActivity.getInstance().configDataMapsDir.mkdirs();
      }

      if (!MainActivity.getInstance().calibrationDir.exists()) {
         MainActivity.getInstance().calibrationDir.mkdirs();
      }

      this.overlay = view.findViewById(2131362484);
      FloatingSearchView searchView = view.findViewById(2131362002);
      this.searchView = searchView;
      this.searchView.setSearchFocusable(true);
      this.searchView.setCloseSearchOnKeyboardDismiss(false);
      this.searchView.setDismissOnOutsideClick(false);
      // Separate FileSelectionListener instances handle submitted searches and query changes.
      this.searchView.setOnSearchListener(new FileSelectionListener(this));
      this.searchView.setOnClearSearchActionListener(new MdcStore(23));
      this.searchView.setOnHomeActionClickListener(new HomeActionListener(24));
      this.searchView.setOnFocusChangeListener(new SearchFocusListener(3, this));
      this.searchView.setOnQueryChangeListener(new FileSelectionListener(this));
      view.setOnTouchListener(new TouchDispatcher(3, this));
      return view;
   }

   @Override
   public final void onDestroy() {
      try {
         if (this.updateTask != null) {
            this.updateTask.interrupt();
            this.updateTask.join(500L);
         }
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      super.onDestroy();
   }

   @Override
   public final void onResume() {
      // Runs only with an initialized USB service: it sets 57600 baud and one stop bit, stops any
      // programming thread, drops pending handler work, queues a serial read and sends the same
      // key twice.
      if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
         MainActivity.getInstance().getApplicationContext();
         BootloaderProgrammer.setBaudRate(57600);
         MainActivity.getInstance().usbService.getSerialPort().setStopBits(1);
         BootloaderProgrammer.stopProgrammingThread();
         Handler pendingHandler = this.handler;
         if (pendingHandler != null) {
            // A null token removes every pending callback and message from this handler.
            pendingHandler.removeCallbacksAndMessages((Object)null);
         }

         MainActivity.getInstance().usbService.queueReadRequest();
         CustomImageButton.sendKey('ñ', false);
         CustomImageButton.sendKey('ñ', false);
      }

      DiscoveryThread task = this.updateTask;
      // A Java thread can be started only once, so a finished DiscoveryThread, which is not alive,
      // still throws IllegalThreadStateException here; the exception is caught and printed.
      if (task != null && !task.isAlive()) {
         try {
            this.updateTask.start();
         } catch (IllegalThreadStateException e) {
            e.printStackTrace();
         }
      }

      Handler currentHandler = this.handler;
      if (currentHandler != null) {
         currentHandler.removeCallbacksAndMessages((Object)null);
      }

      super.onResume();
   }

   @Override
   public final void onStart() {
      // Relies on onCreateView having found the Bluetooth child fragment; a missing one makes this
      // call throw.
      this.bluetoothFragment.updateConnectionStatus();
      // Files are loaded only while this class is the activity's current screen.
      if (MainActivity.currentScreenClass == ConfigScanFragment.class) {
         // Example: with externalFilesDir /files this gives /files/PA Utility/ConfigDataMaps.
         File mapsDir = new File(MainActivity.getInstance().externalFilesDir + File.separator + "PA Utility" + File.separator + "ConfigDataMaps");

         // The fragment lock is held only while the ConfigFileTask thread is started, not while it
         // runs.
         synchronized(this) {
            (new Thread(new ConfigFileTask(this, mapsDir, 1))).start();
         }

         this.startLoadingFiles();
      }

      super.onStart();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      // Starts the thread created in onCreateView; starting the same thread object again would
      // throw.
      this.updateTask.start();
      super.onViewCreated(view, savedInstanceState);
   }

   public final synchronized Handler getHandler() {
      return this.handler;
   }

   /**
    * Returns the display handler to not dirty, not paused, connected and disabled. It starts an
    * InitRunnable only when sendModeCheck returns false, then fires the extended FAB's
    * ClickHandler with a synthetic click.
    */
   public final void resetUiState() {
      MainActivity.getInstance().displayHandler.setDirty(false);
      MainActivity.getInstance().displayHandler.setPaused(false);
      MainActivity.getInstance().displayHandler.setConnected(true);
      MainActivity.getInstance().displayHandler.setEnabled(false);
      if (!BootloaderProgrammer.sendModeCheck()) {
         Thread initThread = new Thread(new InitRunnable(4));
         initThread.start();
      }
      this.extendedFab.performClick();
   }

   /**
    * Parses the raw text. On success it inserts a ConfigEntity built from the metadata and returns
    * that metadata; unparsable input stores nothing and returns null.
    */
   public static DeviceRecord parseAndStore(String rawData) {
      // getInstance is called before the static prefs field is read, and its return value is not
      // kept. A missing login gives an empty email.
      BluetoothHelper.getInstance(MainActivity.getInstance());
      String login = BluetoothHelper.prefs.getString("login_email", "");
      CalibrationData calibration;
      if ((calibration = (new ConfigFile()).parseCalibration(rawData)) != null) {
         // Quotes are escaped before the raw data is stored
         String escaped = rawData.replace("\"", "\\\"");
         ConfigEntity entity = new ConfigEntity();
         entity.id = 0L;
         entity.userEmail = login;
         // The record time is the current time, built with a zero offset.
         entity.recordTimestamp = String.valueOf(new Temporal.DateTime(new Date(), 0));
         entity.company = calibration.getMetadata().company;
         entity.plant = calibration.getMetadata().plant;
         entity.area = calibration.getMetadata().area;
         entity.uniproTag = calibration.getMetadata().device.trim();
         entity.technician = calibration.getMetadata().technician;
         // asFound and asLeft are always opposite. Any state containing "found" counts as found.
         if (calibration.getMetadata().state.contains("found")) {
            entity.asFound = true;
            entity.asLeft = false;
         } else {
            entity.asFound = false;
            entity.asLeft = true;
         }

         entity.mainboardSerialNumber = calibration.getMetadata().idTagSerial;
         entity.jsonData = escaped;
         entity.configDataTimestamp = calibration.getMetadata().timeStamp;
         entity.filename = calibration.getMetadata().fileName;
         entity.recordStatus = "";
         // selected is cleared on the returned metadata, not on the entity.
         calibration.getMetadata().selected = false;

         try {
            // Room runs the insert in its own transaction
            MainActivity.getInstance().database.configDao().insert(entity);
         } catch (SQLiteConstraintException e) {
            e.printStackTrace();
         }

         return calibration.getMetadata();
      } else {
         return null;
      }
   }

   /**
    * Reads the stored JSON for the label, undoes the quote escaping done by parseAndStore and
    * parses it; for example, stored {\"a\":1} becomes {"a":1}. Returns the metadata with selected
    * cleared, or null when parsing or the metadata fails.
    */
   public static DeviceRecord loadConfig(String label) {
      ConfigFile configFile = new ConfigFile();
      String json = MainActivity.getInstance().database.configDao().findRawJson(label).replace("\\\"", "\"");
      CalibrationData calibration = configFile.parseCalibration(json);
      if (calibration != null) {
         DeviceRecord record;
         if ((record = calibration.getMetadata()) != null) {
            record.selected = false;
            return record;
         }
      }

      return null;
   }
}
