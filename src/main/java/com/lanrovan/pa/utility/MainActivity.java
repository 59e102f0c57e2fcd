/*
 * Hosts the app's main screen. onCreate builds the screen fragments, the protocol and Bluetooth
 * helpers, starts and binds the USB service, takes a wake lock and begins location updates, and
 * onDestroy tears those pieces down again. Most code reaches the activity through the static
 * instance returned by getInstance(), and the static currentScreenClass decides how hardware keys,
 * the options menu, the back button and status messages are routed. On the main and terminal
 * screens, hardware key presses become synthetic touches on on-screen keypad buttons, and
 * pressedKeys tracks the keys held down. Finished HBRecorder screen recordings are copied into the
 * shared Movies collection and offered for sharing, and background threads can block on
 * runOnMainAndWait for a dialog answer.
 */
package com.lanrovan.pa.utility;

import app.listener.ClickHandler;
import app.listener.ListDialogFragment;

import app.ota.OtaTaskRunnable;

import app.receiver.LocationUpdateReceiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.hbisoft.hbrecorder.HBRecorder;
import com.hbisoft.hbrecorder.HBRecorderListener;
import com.karumi.dexter.Dexter;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.lanrovan.pa.utility.authentication.Login;
import com.lanrovan.pa.utility.utils.filemanagement.AppDatabase;
import com.silabs.bgxpress.BGXpressService;

import app.services.UsbServiceConnection;

import app.display.BaseActivity;
import app.display.DialogParams;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.filepicker.FilePickerHelper;

import app.storage.DocumentPicker;

import app.device.BgxBluetoothReceiver;
import app.device.BleConfig;
import app.device.BluetoothHelper;
import app.device.BluetoothTaskQueue;
import app.device.BootloaderProgrammer;
import app.device.ButtonClickHandler;
import app.device.DeviceUpdateCallback;
import app.device.CommandEncoder;
import app.device.DialogOptionListener;
import app.device.DisplayHolder;
import app.device.DisplayProtocolHandler;
import app.device.FirmwareSync;
import app.device.KeypadState;
import app.device.MainActionRunnable;
import app.device.MainFragment;
import app.device.MainMenuHandler;
import app.device.MessageLooperThread;
import app.device.NavigationFragment;
import app.device.PrintoutShareTask;
import app.device.PrintoutsFragment;
import app.device.ProgressDialogTask;
import app.device.FirmwareMetadataRecord;
import app.device.ReceiverHelper;
import app.device.RenderTiming;
import app.device.ShareClickListener;
import app.device.SingleOperationTaskQueue;
import app.device.StorageListRefreshTask;
import app.device.StoragePermissionListener;
import app.device.TerminalFragment;
import app.device.UpdateResultHandler;
import app.device.UserCancel;
import app.device.StatusMonitor;
import app.device.PacketSettings;
import app.device.DeviceRegistry;
import app.device.UsbRouteHandlers;

import app.device.update.BootloaderFragment;
import app.device.update.ProgrammingController;

import app.calibration.ConfigScanFragment;

import app.router.TaskRouter;

import app.dialog.TextBuffer;

import app.clicks.ItemClickListener;

import app.state.DialogState;

import app.scheduler.TaskHolder;
import app.session.SessionManager;
import app.firmware.OtaSession;
import app.sync.SyncTaskRunner;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.graphics.drawable.DrawableCompat;

import app.link.DeviceLink;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

/**
 * Implements HBRecorderListener so the recorder's start, completion and error callbacks arrive in
 * the three HBRecorder methods below.
 */
public class MainActivity extends BaseActivity implements HBRecorderListener {
    /**
     * Current location broadcast receiver; registerLocationReceiver replaces it when the existing
     * one is still registered.
     */
    public static LocationUpdateReceiver locationReceiver;
    /**
     * Set in onCreate and returned by getInstance(), through which most code in this class reaches
     * the activity.
     */
    public static MainActivity instance;
    /**
     * Fragment object for the current screen; updateStatusMessage casts it to BootloaderFragment
     * when that screen is current.
     */
    public static Fragment currentFragment;
    public static boolean isScreenRecording;
    public static Location lastLocation;
    /**
     * onCreateOptionsMenu inflates a menu, and the bootloader update action runs, only while this
     * is true; onStart sets it back to true.
     */
    public static boolean menuEnabled = true;
    public static float density;
    public static FlowingDrawer flowingDrawer;
    public static BootloaderProgrammer bootloaderProgrammer;
    /**
     * Wall-clock time of the last accepted back press, used by the 1000 ms debounce in
     * onBackPressed.
     */
    public static long lastBackPressTime;
    public static Handler uiHandler;
    public static String bleDeviceAddress;
    /**
     * Answer returned by runOnMainAndWait; nothing in this class writes it.
     */
    public static boolean confirmResult;
    public static androidx.appcompat.app.AlertDialog confirmDialog;
    /**
     * Class of the screen now shown; dispatchKeyEvent, both menu callbacks, onBackPressed and
     * updateStatusMessage branch on it. It starts as MainActivity.class, which none of those
     * branches match.
     */
    public static Class currentScreenClass = MainActivity.class;
    /**
     * Posts work to the main looper from any thread; runOnMainAndWait relies on it.
     */
    public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Buttons whose hardware keys are currently held, in press order; dispatchKeyEvent adds on
     * key-down and removes on key-up, so that auto-repeated downs can be ignored.
     */
    public static final ArrayList<View> pressedKeys = new ArrayList<>();
    public AppDatabase database;
    /**
     * Partial wake lock acquired in onCreate with a 24 hour timeout and released in onDestroy.
     */
    public PowerManager.WakeLock wakeLock;
    public HBRecorder screenRecorder;
    /**
     * Read from the isofflinemode intent extra; it controls the offline banner and icon and the
     * offline path of the artworks menu item.
     */
    public boolean isOfflineMode;
    public Toolbar toolbar;
    /**
     * Navigation drawer fragment found or added in onStart; its adapter is refreshed after screen
     * changes.
     */
    public NavigationFragment mainFragment;
    public AppUpdateManager appUpdateManager;
    public UpdateResultHandler updateListener;
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    public File calibrationDir = null;
    public File configDataMapsDir = null;
    public ListDialogFragment listDialog = null;
    public DisplayProtocolHandler displayHandler = null;
    public BgxBluetoothReceiver bluetoothReceiver = null;
    public MainFragment mainScreen = null;
    public TerminalFragment terminalFragment = null;
    public ConfigScanFragment configScanFragment = null;
    public BootloaderFragment bootloaderFragment = null;
    public PrintoutsFragment printoutsFragment = null;
    public ProgrammingController programmingController = null;
    public UsbService usbService = null;
    /**
     * Both launchers are registered while the activity is being constructed, because the Activity
     * Result API requires registration before the activity starts. This one launches the Bluetooth
     * enable request, and its result goes to a BluetoothHelper.
     */
    public final ActivityResultLauncher bluetoothEnableLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new BluetoothHelper());
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainMenuHandler(this));
    public File externalFilesDir = null;
    /**
     * Location callback handed to the fused client in requestLocationUpdates and removed again in
     * onStop.
     */
    public final ReceiverHelper receiverHelper = new ReceiverHelper();
    public final FilePickerHelper filePicker = new FilePickerHelper(this);
    /**
     * Bound in onCreate and unbound in onDestroy, where the field is set to null after a
     * successful unbind.
     */
    public UsbServiceConnection usbServiceConnection = new UsbServiceConnection(1, this);
    public MessageLooperThread backgroundThread = null;
    public static Context appContext;
    public BluetoothIndicatorFragment bluetoothIndicator = null;
    public final KeypadState keypadState = new KeypadState();
    public final DisplayHolder displayHolder = new DisplayHolder();
    public final RenderTiming renderTiming = new RenderTiming();
    public final CommandEncoder commandEncoder = new CommandEncoder();
    public final SessionManager sessionManager = new SessionManager();
    public final OtaSession programmingState = new OtaSession();
    public final UserCancel userCancel = new UserCancel();
    public final StatusMonitor statusMonitor = new StatusMonitor();
    public final PacketSettings settings = new PacketSettings();
    public final DeviceRegistry deviceRegistry = new DeviceRegistry();
    public final UsbRouteHandlers.StreamHandler streamHandler = new UsbRouteHandlers.StreamHandler();
    public final UsbRouteHandlers.ChannelHandler channelHandler = new UsbRouteHandlers.ChannelHandler();
    public final UsbRouteHandlers.LinkHandler linkHandler = new UsbRouteHandlers.LinkHandler();
    public final UsbRouteHandlers.PortHandler portHandler = new UsbRouteHandlers.PortHandler();

    /**
     * Makes sure a LocationUpdateReceiver is registered for the UPDATE_LOCATION broadcast. If the
     * existing receiver is still registered, it is torn down first: the static receiverThread is
     * quit and cleared, the receiver is unregistered from the context, and a fresh receiver
     * replaces it. An existing receiver that is not registered is reused as is. The registration
     * flag and the thread are static fields of LocationUpdateReceiver, read under a lock on the
     * current receiver object.
     */
    public static void registerLocationReceiver(Context context) {
        LocationUpdateReceiver receiver = locationReceiver;
        if (receiver == null) {
            locationReceiver = new LocationUpdateReceiver(1);
        } else {
            boolean registered;
            synchronized (receiver) {
                registered = LocationUpdateReceiver.isRegistered;
            }
            if (registered) {
                LocationUpdateReceiver oldReceiver = locationReceiver;
                synchronized (oldReceiver) {
                    HandlerThread receiverThread = LocationUpdateReceiver.receiverThread;
                    if (receiverThread != null) {
                        receiverThread.quit();
                        LocationUpdateReceiver.receiverThread = null;
                    }
                    if (LocationUpdateReceiver.isRegistered) {
                        synchronized (oldReceiver) {
                            try {
                                // unregisterReceiver throws IllegalArgumentException when the
                                // context does not hold this registration; the exception is logged
                                // and the flag is still cleared, so a new registration follows.
                                context.unregisterReceiver(oldReceiver);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            LocationUpdateReceiver.isRegistered = false;
                        }
                    }
                }
                // A new receiver object replaces the torn-down one, so the registration below
                // never reuses an unregistered instance.
                locationReceiver = new LocationUpdateReceiver(1);
            }
        }
        // Reached with a new or reused receiver; a receiver whose static flag already reads
        // registered is left alone.
        boolean registered;
        synchronized (locationReceiver) {
            registered = LocationUpdateReceiver.isRegistered;
        }
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lanrovan.pa.utility.UPDATE_LOCATION");
            try {
                // A RuntimeException from the receiver's register call is logged and shown to the
                // user rather than propagating out of onCreate.
                locationReceiver.register(context, filter);
            } catch (RuntimeException e) {
                e.printStackTrace();
                FirmwareSync.showStatusOnUi("Unable to start location receiver for device communication processing.");
            }
        }
    }

    // Posts a dialog to the main thread and blocks until it has been answered.
    public static boolean runOnMainAndWait(int dialogType, String title, String message, String positiveText, String negativeText) {
        // The latch with count 1 is handed to ProgressDialogTask, and the caller wakes only when
        // something counts it down. If this runs on the main thread, it blocks the looper the
        // posted task must run on, so that task can never run.
        CountDownLatch latch = new CountDownLatch(1);
        mainThreadHandler.post(new ProgressDialogTask(title, dialogType, message, negativeText, latch, positiveText));
        try {
            // An interrupt ends the wait early, and the method then returns whatever confirmResult
            // currently holds.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The static dialog reference is cleared after every wait, whether answered or
        // interrupted.
        confirmDialog = null;
        return confirmResult;
    }

    /**
     * Copies the content behind a DocumentFile's Uri into a new temp file in the app cache and
     * returns that file, which the caller must delete. File.createTempFile with prefix temp and
     * suffix file gives each call a distinct name.
     */
    public static File copyUriToTempFile(DocumentFile documentFile, MainActivity activity) throws IOException {
        File tempFile = File.createTempFile("temp", "file", activity.getCacheDir());
        InputStream inputStream = activity.getContentResolver().openInputStream(documentFile.getUri());
        try {
            try (OutputStream outputStream = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[4096];
                while (true) {
                    // Copies in 4 KB chunks until read returns -1 at end of stream. A 10,000-byte
                    // source takes reads of 4096, 4096 and 1808 bytes, then a fourth read that
                    // returns -1.
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        // On success the input stream is closed only after try-with-resources has already closed
        // the output stream.
        inputStream.close();
        return tempFile;
    }

    /**
     * Returns the activity stored by onCreate. Before onCreate has run, a MainActivity is
     * constructed directly and cached in instance until onCreate overwrites it.
     */
    public static MainActivity getInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }

    /**
     * Shows a full-width banner near the top saying offline mode is active, with the days
     * remaining taken from the CountdownDays preference (7 when unset).
     */
    public static void showOfflineaccessDaysleftSnackbar(View view) {
        BluetoothHelper.getInstance(getInstance());
        int daysLeft = BluetoothHelper.prefs.getInt("CountdownDays", 7);
        // -2 is Snackbar.LENGTH_INDEFINITE, so the banner never times out; the close button's
        // listener receives the snackbar itself.
        Snackbar snackbar = Snackbar.make(view, "", -2);
        View snackbarView = snackbar.getView();
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbarView;
        layout.setPadding(0, 0, 0, 0);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner spans the width and is as
        // tall as its content.
        snackbarView.getLayoutParams().width = -1;
        snackbarView.getLayoutParams().height = -2;
        // The cast requires the snackbar's layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        // Converts 80 dp to pixels with rounding. At density 2.0 this is 80 * 2 + 0.5 = 160.5,
        // truncated to 160 px; at density 2.75 it is 220.5, truncated to 220 px.
        layoutParams.topMargin = (int) (getInstance().getResources().getDisplayMetrics().density * 80.0f + 0.5f);
        // 48 is Gravity.TOP; together with the margin, the banner sits 80 dp below the top of its
        // parent instead of at the bottom.
        layoutParams.gravity = 48;
        snackbarView.setLayoutParams(layoutParams);
        View content = LayoutInflater.from(view.getContext()).inflate(2131558598, null);
        ((TextView) content.findViewById(2131362714)).setText("Offline Mode (Days Remaining: " + daysLeft + ")");
        ((ImageButton) content.findViewById(2131362713)).setOnClickListener(new ClickHandler(10, snackbar));
        AnimationUtils.loadAnimation(getInstance(), 2130771999);
        layout.addView(content);
        snackbar.show();
    }

    // Maps hardware keys to the on-screen keypad buttons of the visible fragment.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only ACTION_DOWN (0) and ACTION_UP (1) are translated. Other actions, and any key with
        // no mapped button, fall through to super at the end.
        if (keyEvent.getAction() == 1 || keyEvent.getAction() == 0) {
            // currentScreenClass selects the keymap; screens other than MainFragment and
            // TerminalFragment get no mapping.
            Class fragmentClass = currentScreenClass;
            MotionEvent obtain = null;
            View view;
            // Labelled blocks choose the target view. Every break found leaves view set to a
            // button, while break notFound, or falling out of the inner block, runs view = null
            // below.
            found: {
                notFound: {
                    // Main screen map by Android key code: M (41) and Escape (111) press M; minus
                    // (69) and plus (81) press F; Enter (66) and numpad Enter (160) press G; Del
                    // (67) and forward delete (112) press H.
                    if (fragmentClass == MainFragment.class) {
                        MainFragment mainFragment = getInstance().mainScreen;
                        int keyCode = keyEvent.getKeyCode();
                        if (keyCode == 41) {
                            view = mainFragment.toolButtonM;
                            break found;
                        }
                        if (keyCode == 69 || keyCode == 81) {
                            view = mainFragment.toolButtonF;
                            break found;
                        }
                        if (keyCode == 160 || keyCode == 66) {
                            view = mainFragment.toolButtonG;
                            break found;
                        }
                        if (keyCode == 67) {
                            view = mainFragment.toolButtonH;
                            break found;
                        }
                        if (keyCode == 111) {
                            view = mainFragment.toolButtonM;
                            break found;
                        }
                        if (keyCode == 112) {
                            view = mainFragment.toolButtonH;
                            break found;
                        }
                        // Numpad minus (156) and plus (157) skip the switch and press F only while
                        // Num Lock is on; with it off they get no view.
                        if (keyCode != 156 && keyCode != 157) {
                            // Top-row digits 0 to 9 (codes 7 to 16) press E, V, W, X, Y, Z, A, B,
                            // C, D in order. For example, the 3 key (code 10) presses toolButtonX.
                            mainKeys: switch (keyCode) {
                                case 7:
                                    view = mainFragment.toolButtonE;
                                    break found;
                                case 8:
                                    view = mainFragment.toolButtonV;
                                    break found;
                                case 9:
                                    view = mainFragment.toolButtonW;
                                    break found;
                                case 10:
                                    view = mainFragment.toolButtonX;
                                    break found;
                                case 11:
                                    view = mainFragment.toolButtonY;
                                    break found;
                                case 12:
                                    view = mainFragment.toolButtonZ;
                                    break found;
                                case 13:
                                    view = mainFragment.toolButtonA;
                                    break found;
                                case 14:
                                    view = mainFragment.toolButtonB;
                                    break found;
                                case 15:
                                    view = mainFragment.toolButtonC;
                                    break found;
                                case 16:
                                    view = mainFragment.toolButtonD;
                                    break found;
                                default:
                                    // D-pad up, down, left and right (19 to 22) press I, J, K and
                                    // L; the break found after this switch then ends the lookup
                                    // with view set.
                                    switch (keyCode) {
                                        case 19:
                                            view = mainFragment.toolButtonI;
                                            break;
                                        case 20:
                                            view = mainFragment.toolButtonJ;
                                            break;
                                        case 21:
                                            view = mainFragment.toolButtonK;
                                            break;
                                        case 22:
                                            view = mainFragment.toolButtonL;
                                            break;
                                        default:
                                            // Alt keys (57, 58) press O and Shift keys (59, 60)
                                            // press N.
                                            switch (keyCode) {
                                                case 57:
                                                case 58:
                                                    view = mainFragment.toolButtonO;
                                                    break;
                                                case 59:
                                                case 60:
                                                    view = mainFragment.toolButtonN;
                                                    break;
                                                default:
                                                    // Numpad digits 144 to 153 mirror the top-row digits
                                                    // only while Num Lock is on. With Num Lock off, and
                                                    // for any other code, break mainKeys leads to view =
                                                    // null and the key goes to super.
                                                    switch (keyCode) {
                                                        case 144:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonE;
                                                                break found;
                                                            }
                                                            break;
                                                        case 145:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonV;
                                                                break found;
                                                            }
                                                            break;
                                                        case 146:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonW;
                                                                break found;
                                                            }
                                                            break;
                                                        case 147:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonX;
                                                                break found;
                                                            }
                                                            break;
                                                        case 148:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonY;
                                                                break found;
                                                            }
                                                            break;
                                                        case 149:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonZ;
                                                                break found;
                                                            }
                                                            break;
                                                        case 150:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonA;
                                                                break found;
                                                            }
                                                            break;
                                                        case 151:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonB;
                                                                break found;
                                                            }
                                                            break;
                                                        case 152:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonC;
                                                                break found;
                                                            }
                                                            break;
                                                        case 153:
                                                            if (keyEvent.isNumLockOn()) {
                                                                view = mainFragment.toolButtonD;
                                                                break found;
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break mainKeys;
                                            }
                                            break;
                                    }
                                    break found;
                            }
                        } else if (keyEvent.isNumLockOn()) {
                            view = mainFragment.toolButtonF;
                            break found;
                        }
                    } else if (fragmentClass == TerminalFragment.class) {
                        TerminalFragment terminalFragment = getInstance().terminalFragment;
                        int keyCode = keyEvent.getKeyCode();
                        if (keyCode == 44) {
                            view = terminalFragment.keyButtonH;
                            break found;
                        }
                        if (keyCode == 69 || keyCode == 81) {
                            view = terminalFragment.keyButtonG;
                            break found;
                        }
                        if (keyCode == 120) {
                            view = terminalFragment.keyButtonH;
                            break found;
                        }
                        if (keyCode == 160 || keyCode == 66) {
                            view = terminalFragment.keyButtonJ;
                            break found;
                        }
                        if (keyCode == 67) {
                            view = terminalFragment.keyButtonK;
                            break found;
                        }
                        if (keyCode != 156 && keyCode != 157) {
                            // Digits 0 to 9 (codes 7 to 16) press E, 1, 2, 3, 4, 5, A, B, C, D.
                            // For example, the 6 key (code 13) presses keyButtonA.
                            terminalKeys: switch (keyCode) {
                                case 7:
                                    view = terminalFragment.keyButtonE;
                                    break found;
                                case 8:
                                    view = terminalFragment.keyButton1;
                                    break found;
                                case 9:
                                    view = terminalFragment.keyButton2;
                                    break found;
                                case 10:
                                    view = terminalFragment.keyButton3;
                                    break found;
                                case 11:
                                    view = terminalFragment.keyButton4;
                                    break found;
                                case 12:
                                    view = terminalFragment.keyButton5;
                                    break found;
                                case 13:
                                    view = terminalFragment.keyButtonA;
                                    break found;
                                case 14:
                                    view = terminalFragment.keyButtonB;
                                    break found;
                                case 15:
                                    view = terminalFragment.keyButtonC;
                                    break found;
                                case 16:
                                    view = terminalFragment.keyButtonD;
                                    break found;
                                default:
                                    // D-pad up, down and left press L, M and N; D-pad right (22)
                                    // breaks out of this switch and lands on the keyButtonO
                                    // assignment below.
                                    terminalArrows: switch (keyCode) {
                                        case 19:
                                            view = terminalFragment.keyButtonL;
                                            break found;
                                        case 20:
                                            view = terminalFragment.keyButtonM;
                                            break found;
                                        case 21:
                                            view = terminalFragment.keyButtonN;
                                            break found;
                                        case 22:
                                            break;
                                        default:
                                            // Escape (111) presses F and the Ctrl keys (113, 114)
                                            // press I. Forward delete (112) jumps out of
                                            // terminalKeys to the keyButtonK assignment, so it
                                            // acts like Del.
                                            switch (keyCode) {
                                                case 111:
                                                    view = terminalFragment.keyButtonF;
                                                    break;
                                                case 112:
                                                    break terminalKeys;
                                                case 113:
                                                case 114:
                                                    view = terminalFragment.keyButtonI;
                                                    break;
                                                default:
                                                    // F1 to F3 (131 to 133) repeat the up, down and left
                                                    // buttons L, M and N. F4 (134) breaks terminalArrows
                                                    // and reaches keyButtonO, like D-pad right.
                                                    switch (keyCode) {
                                                        case 131:
                                                            view = terminalFragment.keyButtonL;
                                                            break;
                                                        case 132:
                                                            view = terminalFragment.keyButtonM;
                                                            break;
                                                        case 133:
                                                            view = terminalFragment.keyButtonN;
                                                            break;
                                                        case 134:
                                                            break terminalArrows;
                                                        default:
                                                            // Numpad digits again mirror the top row only under
                                                            // Num Lock; every other code takes break notFound
                                                            // and is passed to super.
                                                            switch (keyCode) {
                                                                case 144:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButtonE;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 145:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButton1;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 146:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButton2;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 147:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButton3;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 148:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButton4;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 149:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButton5;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 150:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButtonA;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 151:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButtonB;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 152:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButtonC;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                case 153:
                                                                    if (keyEvent.isNumLockOn()) {
                                                                        view = terminalFragment.keyButtonD;
                                                                        break found;
                                                                    }
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            break notFound;
                                                    }
                                                    break;
                                            }
                                            break found;
                                    }
                                    view = terminalFragment.keyButtonO;
                                    break found;
                            }
                            view = terminalFragment.keyButtonK;
                            break found;
                        }
                        if (keyEvent.isNumLockOn()) {
                            view = terminalFragment.keyButtonG;
                            break found;
                        }
                    }
                }
                view = null;
            }
            // A mapped key is replayed as a synthetic touch on its button, so the button reacts as
            // if it had been tapped.
            if (view != null) {
                int action = keyEvent.getAction();
                if (action == 0) {
                    // Android keeps sending ACTION_DOWN while a key is held. When the view is
                    // already in pressedKeys, the repeat is consumed without another touch.
                    for (int i = 0; i < pressedKeys.size(); i++) {
                        if (pressedKeys.get(i) == view) {
                            return true;
                        }
                    }
                    pressedKeys.add(view);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    long uptimeMillis2 = SystemClock.uptimeMillis();
                    // With several keys held, a one-pointer DOWN event is built for each held
                    // button at its top-left screen position, with a pointer id equal to its list
                    // index. obtain is reassigned on every pass, so the dispatched event is the
                    // one for the last entry, the key just added. For example, holding 3 then 4
                    // gives pressedKeys [X, Y], and Y gets a DOWN at its own location with pointer
                    // id 1.
                    if (pressedKeys.size() > 1) {
                        // The cast below means every view the keymaps return must be an
                        // ImageButton.
                        for (int i = 0; i < pressedKeys.size(); i++) {
                            int[] location = new int[2];
                            ((ImageButton) pressedKeys.get(i)).getLocationOnScreen(location);
                            MotionEvent.PointerCoords[] pointerCoordsArr = {new MotionEvent.PointerCoords()};
                            MotionEvent.PointerCoords pointerCoords = pointerCoordsArr[0];
                            pointerCoords.x = location[0];
                            pointerCoords.y = location[1];
                            pointerCoords.size = 1.0f;
                            pointerCoords.pressure = 1.0f;
                            MotionEvent.PointerProperties[] pointerPropertiesArr = {new MotionEvent.PointerProperties()};
                            MotionEvent.PointerProperties pointerProperties = pointerPropertiesArr[0];
                            pointerProperties.id = i;
                            pointerProperties.toolType = 1;
                            // Action 0 is ACTION_DOWN with one pointer, and tool type 1 is
                            // TOOL_TYPE_FINGER; the trailing zeros leave meta state, button state,
                            // precision, device id, edge flags, source and flags at zero.
                            obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis2, 0, 1, pointerPropertiesArr, pointerCoordsArr, 0, 0, 0.0f, 0.0f, 0, 0, 0, 0);
                        }
                    } else {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis2, 0, location[0], location[1], 0);
                    }
                    view.dispatchTouchEvent(obtain);
                    return false;
                }
                // On key-up the button leaves pressedKeys, so its next press dispatches again, and
                // an ACTION_UP (1) touch at its screen position completes the tap.
                if (keyEvent.getAction() == 1) {
                    for (int i = 0; i < pressedKeys.size(); i++) {
                        if (pressedKeys.get(i) == view) {
                            pressedKeys.remove(i);
                            break;
                        }
                    }
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, location[0], location[1], 0));
                    return false;
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final void HBRecorderOnStart() {
        // Mirrors the recorder state: set here, cleared on completion or error.
        isScreenRecording = true;
    }

    /**
     * Publishes the finished recording to the shared Movies collection through MediaStore and
     * deletes the private copy. It then resets the recording status and offers to share the new
     * Uri.
     */
    @Override
    public final void HBRecorderOnComplete() {
        isScreenRecording = false;
        String dirPath = String.valueOf(getInstance().externalFilesDir);
        String separator = File.separator;
        String recordedName = screenRecorder.getFileName();
        // The source path is externalFilesDir/PA Utility/ScreenRecordings/ followed by the
        // recorder's file name with its last four characters removed.
        String str = dirPath + separator + "PA Utility/ScreenRecordings" + separator
                + recordedName.substring(0, recordedName.length() - 4);
        File file = new File(str);
        Uri uri;
        synchronized (this) {
            ContentResolver resolver = getInstance().getContentResolver();
            String name = file.getName();
            ContentValues contentValues = new ContentValues();
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 29 the row is inserted with is_pending = 1, which hides the item from other
            // apps until the flag is cleared after the copy; datetaken is set only on these
            // versions.
            if (sdkInt >= 29) {
                contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                contentValues.put("is_pending", Integer.valueOf(1));
            }
            if (sdkInt >= 29) {
                // Under scoped storage, relative_path places the file under
                // Movies/PA_Utilty_Screens on the primary external volume, and date_added is in
                // seconds (milliseconds / 1000).
                contentValues.put("relative_path", "Movies/PA_Utilty_Screens");
                contentValues.put("title", name);
                contentValues.put("_display_name", name);
                contentValues.put("mime_type", "video/webm");
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000L));
                uri = resolver.insert(MediaStore.Video.Media.getContentUri("external_primary"), contentValues);
            } else {
                // Before API 29 the row instead carries an absolute _data path under the public
                // Movies directory.
                String str2 = Environment.getExternalStorageDirectory().getAbsolutePath() + separator
                        + Environment.DIRECTORY_MOVIES + "/PA_Utilty_Screens";
                File file2 = new File(str2, name);
                contentValues.put("title", name);
                contentValues.put("_display_name", name);
                contentValues.put("mime_type", "");
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000L));
                contentValues.put("_data", file2.getAbsolutePath());
                uri = getInstance().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            try {
                // Opens the new MediaStore row for writing and copies the private file into it in
                // 8 KB chunks; the loop stops when read returns 0 or -1.
                ParcelFileDescriptor parcelFileDescriptor = getInstance().getContentResolver().openFileDescriptor(uri, "w");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor);
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.close();
                fileInputStream.close();
                parcelFileDescriptor.close();
                // The private file is deleted only after all three streams have closed without an
                // exception.
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                uri = null;
            }
            // Clearing is_pending publishes the item on API 29 and later; this step runs only
            // after a successful copy.
            if (Build.VERSION.SDK_INT >= 29 && uri != null) {
                contentValues.clear();
                contentValues.put("is_pending", Integer.valueOf(0));
                getInstance().getContentResolver().update(uri, contentValues, null, null);
            }
        }
        // Resets the recording status shown on the current screen to the given string and icon.
        updateStatusMessage(getString(R.string.ios_application_name), R.drawable.ic_premium_lock_open, false);
        String recordedName2 = screenRecorder.getFileName();
        String fileToWrite = recordedName2.substring(0, recordedName2.length() - 4);
        synchronized (this) {
            MainActivity activity = getInstance();
            // TextBuffer holds a DialogParams in its data field, and message, buttons and icon are
            // set on it before show(). Share hands the MediaStore Uri to ShareClickListener.
            TextBuffer screenRecordingDialog = new TextBuffer(activity);
            String str3 = "Share screen recording?\n\nFile Name: " + fileToWrite;
            DialogParams alertDialog = (DialogParams) screenRecordingDialog.data;
            alertDialog.message = str3;
            ShareClickListener shareClickListener = new ShareClickListener(this, uri);
            alertDialog.positiveText = "Share";
            alertDialog.positiveListener = shareClickListener;
            DialogOptionListener dismissListener = new DialogOptionListener(2);
            alertDialog.negativeText = "Dismiss";
            alertDialog.negativeListener = dismissListener;
            alertDialog.iconId = android.R.drawable.ic_dialog_alert;
            screenRecordingDialog.show();
        }
    }

    /**
     * Reports the recorder's error code to the user, resets the status line and clears
     * isScreenRecording.
     */
    @Override
    public final void HBRecorderOnError(int errorCode, String reason) {
        FirmwareSync.showStatusOnUi("Error while trying to Screen Record.\n\nError Code:" + errorCode);
        updateStatusMessage(getString(R.string.ios_application_name), R.drawable.ic_premium_lock_open, false);
        isScreenRecording = false;
    }

    /**
     * Shows a status text and icon on whichever screen is current. When the navigation fragment
     * exists, an OtaTaskRunnable carrying the same text and icon is posted to the UI thread, while
     * the per-screen calls below run directly on the caller's thread. Screens not listed here get
     * only the posted update.
     */
    public final synchronized void updateStatusMessage(String str, int iconRes, boolean flag) {
        if (mainFragment != null) {
            runOnUiThread(new OtaTaskRunnable(this, str, iconRes, 8, false));
        }
        Class fragmentClass = currentScreenClass;
        if (fragmentClass == MainFragment.class) {
            getInstance().mainScreen.updateRecordingStatus(iconRes, str);
        } else if (fragmentClass == TerminalFragment.class) {
            getInstance().terminalFragment.showStatus(iconRes, str);
        } else if (fragmentClass == BootloaderFragment.class) {
            ((BootloaderFragment) currentFragment).showScreenRecordingStatus(iconRes, str);
        } else if (fragmentClass == ConfigScanFragment.class) {
            ConfigScanFragment configScanFragment = getInstance().configScanFragment;
            // The config scan screen's recording fragment may be absent, so it is checked for null
            // under that fragment's lock before both setters run.
            synchronized (configScanFragment) {
                ScreenRecordingFragment recordingFragment = configScanFragment.screenRecordingFragment;
                if (recordingFragment != null) {
                    recordingFragment.setStatus(str);
                    configScanFragment.screenRecordingFragment.setRecordIcon(iconRes);
                }
            }
        }
    }

    /**
     * Asks the Play AppUpdateManager for the current update info. Only a success listener,
     * TaskRouter(22, this), is attached, so a failed query produces nothing here. Called from
     * onCreate, and again after an update flow reports failure.
     */
    public final void requestAppUpdateInfo() {
        AppUpdateManager appUpdateManager = this.appUpdateManager;
        TaskRouter taskRouter = new TaskRouter(22, this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(taskRouter);
    }

    public final BootloaderFragment getBootloaderFragment() {
        return bootloaderFragment;
    }

    /**
     * Every result is first handed to the document picker, which covers requestJsonFile's request
     * code 999. The codes below are then checked in order, so the Bluetooth receiver's code is
     * compared only when the code is neither 128 nor 123.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ((DocumentPicker) filePicker.picker).onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 128) {
            // Only RESULT_OK (-1) sends message 126 with TRUE to the static uiHandler.
            if (resultCode == -1) {
                getInstance();
                uiHandler.obtainMessage(126, Boolean.TRUE).sendToTarget();
            }
        } else if (requestCode == 123) {
            // 0 is RESULT_CANCELED and -1 is RESULT_OK; any other code counts as a failure and
            // triggers a new update info query.
            if (resultCode == 0) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == -1) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                requestAppUpdateInfo();
            }
        } else if (requestCode == getInstance().bluetoothReceiver.maxBufferSize) {
            getInstance().bluetoothReceiver.inspectDevices(getInstance());
        }
    }

    /**
     * Each time the window attaches, a fresh MainFragment replaces mainScreen and is loaded, then
     * the navigation list is refreshed. This reads mainFragment, which onStart assigns.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (this) {
            getInstance().mainScreen = new MainFragment();
            NavigationFragment.loadFragment(getInstance().mainScreen);
            getInstance().mainFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onBackPressed() {
        // A press within 1000 ms of the last accepted press is rejected with a message. Rejected
        // presses do not move lastBackPressTime, so presses at 0, 600 and 1100 ms act at 0 and
        // 1100 ms.
        if (System.currentTimeMillis() - lastBackPressTime < 1000L) {
            FirmwareSync.showStatusOnUi("Back button pressed to quickly.");
            return;
        }
        lastBackPressTime = System.currentTimeMillis();
        Class fragmentClass = currentScreenClass;
        // Other screens go back one step: the fragment back stack is popped, the last history
        // entry is dropped, and the new last entry decides what is reloaded. A terminal entry
        // reloads a fresh TerminalFragment; anything else reloads a fresh MainFragment.
        if (fragmentClass != TerminalFragment.class && fragmentClass != MainFragment.class) {
            try {
                FragmentManager fragmentManager = NavigationFragment.fragmentManager;
                fragmentManager.popBackStack();
                ArrayList fragmentHistory = NavigationFragment.fragmentHistory;
                fragmentHistory.remove(fragmentHistory.size() - 1);
                ArrayList remainingHistory = NavigationFragment.fragmentHistory;
                Fragment fragment = (Fragment) remainingHistory.get(remainingHistory.size() - 1);
                if (fragment.getClass() == TerminalFragment.class) {
                    getInstance().terminalFragment = new TerminalFragment();
                    NavigationFragment.loadFragment(getInstance().terminalFragment);
                } else if (fragment.getClass() == MainFragment.class) {
                    getInstance().mainScreen = new MainFragment();
                    NavigationFragment.loadFragment(getInstance().mainScreen);
                } else {
                    getInstance().mainScreen = new MainFragment();
                    NavigationFragment.loadFragment(getInstance().mainScreen);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            mainFragment.adapter.notifyDataSetChanged();
            return;
        }
        // On the main and terminal screens, back does nothing while BootloaderProgrammer reports
        // programming as active; the flag is read under the class lock.
        boolean active;
        synchronized (BootloaderProgrammer.class) {
            active = BootloaderProgrammer.programmingActive;
        }
        if (active) {
            return;
        }
        // Otherwise an open drawer is closed first. Only a press with the drawer already closed
        // starts MainActionRunnable(this, 0) on a new thread.
        FlowingDrawer drawer = flowingDrawer;
        if (drawer.isMenuVisible()) {
            drawer.closeMenu(true);
        } else {
            new Thread(new MainActionRunnable(this, 0)).start();
        }
    }

    /**
     * Setup order matters here. externalFilesDir must be read before the data directories derived
     * from it, instance must be set before any getInstance() call below, and configScanFragment
     * must exist before the protocol handler takes it as its transport.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.externalFilesDir = getExternalFilesDir(null);
        this.calibrationDir = new File(this.externalFilesDir.getPath() + "/PA Utility/CalibrationData");
        this.configDataMapsDir = new File(this.externalFilesDir.getPath() + "/PA Utility/ConfigDataMaps");
        List pendingList = Login.pendingList;
        if (getIntent() != null) {
            this.isOfflineMode = getIntent().getBooleanExtra("isofflinemode", false);
        }
        instance = this;
        appContext = getApplicationContext();
        configScanFragment = new ConfigScanFragment();
        this.listDialog = new ListDialogFragment();
        // The display protocol handler gets the shared bit mask table, a new firmware metadata
        // record and a DeviceLink built around itself as its lock; its other fields start cleared.
        DisplayProtocolHandler protocolHandler = new DisplayProtocolHandler();
        protocolHandler.bitMasks = app.device.BitMaskTable.masks;
        protocolHandler.deviceMetadata = new FirmwareMetadataRecord();
        protocolHandler.frame = null;
        protocolHandler.message = null;
        protocolHandler.bitmapRenderer = null;
        protocolHandler.active = false;
        protocolHandler.connected = false;
        protocolHandler.dirty = false;
        protocolHandler.paused = false;
        protocolHandler.cacheFile = null;
        protocolHandler.lock = null;
        protocolHandler.dataFile = null;
        protocolHandler.lock = new DeviceLink(protocolHandler);
        protocolHandler.transport = getInstance().configScanFragment;
        displayHandler = protocolHandler;
        bluetoothReceiver = new BgxBluetoothReceiver();
        this.mainScreen = new MainFragment();
        terminalFragment = new TerminalFragment();
        this.bootloaderFragment = new BootloaderFragment();
        printoutsFragment = new PrintoutsFragment();
        programmingController = new ProgrammingController(this);
        bluetoothIndicator = new BluetoothIndicatorFragment();
        // The content view is set before the offline banner because the banner needs the
        // imgOffline view.
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_main, null));
        if (this.isOfflineMode) {
            showOfflineaccessDaysleftSnackbar(findViewById(R.id.imgOffline));
        }
        Context applicationContext = getApplicationContext();

        // The update listener registered here is removed in onStop through
        // unregisterUpdateListener.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(applicationContext);
        this.appUpdateManager = appUpdateManager;
        UpdateResultHandler listener = this.updateListener = new UpdateResultHandler(this);
        appUpdateManager.registerListener(listener);
        requestAppUpdateInfo();
        this.database = AppDatabase.getInstance(getApplicationContext());
        WindowManager windowManager = (WindowManager) getSystemService("window");
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");
        bootloaderProgrammer = new BootloaderProgrammer();
        this.screenRecorder = new HBRecorder(this, this);
        this.backgroundThread = new MessageLooperThread(this);

        // Without BLE hardware only a message is shown, and setup continues so USB can still be
        // used.
        if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            Log.e("", "BLE Not Supported.");
            FirmwareSync.showStatusOnUi("BLE not supported. USB only Available ");
        }
        // A missing or empty last sync time is stored as Never Synced.
        BluetoothHelper.getInstance(getInstance());
        String lastSyncLog = BluetoothHelper.prefs.getString("lanrovan.LASTSYNCDATETIME", "");
        if (lastSyncLog == null || lastSyncLog.equals("")) {
            BluetoothHelper.getInstance(getInstance());
            BluetoothHelper.setPref("lanrovan.LASTSYNCDATETIME", "Never Synced");
        }
        this.backgroundThread.start();
        density = getApplicationContext().getResources().getDisplayMetrics().density;
        // ConfigDataMaps and CalibrationData are created if missing; mkdirs also creates the PA
        // Utility parent folder.
        File file = new File(getInstance().externalFilesDir.getPath() + "/PA Utility/ConfigDataMaps");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(getInstance().externalFilesDir.getPath() + "/PA Utility/CalibrationData");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        UsbServiceConnection connection = this.usbServiceConnection;
        // usbService is still null at this point unless something has set it, and synchronizing on
        // null throws NullPointerException. That exception is caught and leaves needServiceStart
        // true. The service is then started, so it keeps running after an unbind, and bound with
        // flag 1 (BIND_AUTO_CREATE) through usbServiceConnection.
        synchronized (this) {
            boolean needServiceStart = true;
            try {
                synchronized (getInstance().usbService) {
                    if (UsbService.running) {
                        needServiceStart = false;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (needServiceStart) {
                Intent intent = new Intent(this, UsbService.class);
                try {
                    startService(intent);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                this.usbService = null;
                bindService(new Intent(this, UsbService.class), connection, 1);
            }
        }
        getInstance().bluetoothReceiver.initErrorMessages();
        PowerManager powerManager = (PowerManager) getSystemService("power");
        // Level 1 is PARTIAL_WAKE_LOCK, which keeps the CPU running with the screen off. The
        // 86,400,000 ms timeout is 24 hours, after which the lock releases itself unless onDestroy
        // has released it first.
        this.wakeLock = powerManager.newWakeLock(1, "PeriSecure:MyWakeLock");
        this.wakeLock.acquire(86400000L);
        // The system screen asking to ignore battery optimizations opens only when that permission
        // is granted and the app is not already exempt.
        if (PermissionChecker.checkSelfPermission(getInstance(), "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS") == 0) {
            Intent batteryIntent = new Intent();
            String packageName = getInstance().getPackageName();
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                batteryIntent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                batteryIntent.setData(Uri.parse("package:" + packageName));
                getInstance().startActivity(batteryIntent);
            }
        }
        // Dexter checks the fine location permission at runtime, and the outcome goes to
        // StoragePermissionListener.
        Dexter.withContext(this).withPermission("android.permission.ACCESS_FINE_LOCATION").withListener(new StoragePermissionListener(this)).check();
        synchronized (this) {
            new File(getInstance().externalFilesDir.getPath() + File.separator + "PA Utility/Printouts").mkdirs();
            new File(getInstance().externalFilesDir.getPath() + File.separator + "PA Utility/Printouts").mkdirs();
        }
        // The location receiver and location updates start last, after the handlers and services
        // above exist; requestLocationUpdates does nothing until a location permission is granted.
        registerLocationReceiver(this);
        requestLocationUpdates();
        startService(new Intent(this, BluetoothCommunicationService.class));
    }

    /**
     * The menu actually shown comes from onPrepareOptionsMenu, which clears whatever is inflated
     * here and inflates the menu for the current screen.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (menuEnabled) {
            getMenuInflater().inflate(R.menu.otadoneuibuildercombinedmenu, menu);
        }
        return true;
    }

    /**
     * Tears down in this order: flags the Bluetooth receiver to stop on disconnect, cancels
     * notifications, drops queued Bluetooth and single-operation tasks, then disconnects BLE or
     * stops the communication service. It then stops the list dialog's task, shuts the USB link,
     * unbinds, stops any recording, releases the wake lock, clears the list items and signs the
     * user out.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        getInstance().bluetoothReceiver.stopOnDisconnect = true;
        synchronized (FirmwareSync.class) {
            NotificationManager notificationManager = FirmwareSync.notificationManager;
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
        BluetoothTaskQueue.clearQueue();
        SingleOperationTaskQueue.clearQueue();
        // A connected BLE device with a known address is disconnected through the BGXpress
        // service. The communication service is stopped directly only when no such link exists.
        if (BleConfig.connected && bleDeviceAddress != null) {
            BGXpressService.startActionBGXDisconnect(getInstance(), bleDeviceAddress);
        } else {
            stopService(new Intent(this, BluetoothCommunicationService.class));
        }
        // The task's handler is emptied and its action dropped before stop(), so no queued
        // callback runs afterwards. The fragment's task field is then cleared under the fragment's
        // lock.
        if (getInstance().listDialog.getTask() != null) {
            TaskHolder syncTaskHandler = getInstance().listDialog.getTask();
            ((Handler) syncTaskHandler.handler).removeCallbacksAndMessages(null);
            syncTaskHandler.action = null;
            getInstance().listDialog.getTask().stop();
            ListDialogFragment listDialogFragment = getInstance().listDialog;
            synchronized (listDialogFragment) {
                listDialogFragment.task = null;
            }
        }
        try {
            UsbService service = this.usbService;
            // When USB is initialized, a USB_DISCONNECTED broadcast goes out first, then the
            // serial device is closed and the service is marked uninitialized. The service is
            // stopped in either case.
            if (service != null && service.initialized) {
                Intent intent = new Intent("com.felhr.usbservice.USB_DISCONNECTED");
                service.getApplicationContext().sendBroadcast(intent);
                if (service.initialized) {
                    service.serialDevice.close();
                }
                service.initialized = false;
                this.usbService = null;
            }
            stopService(new Intent(this, UsbService.class));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        UsbServiceConnection connection = this.usbServiceConnection;
        // The connection field is set to null only after a successful unbind; an
        // IllegalArgumentException means the connection was not bound.
        if (connection != null) {
            try {
                unbindService(connection);
                this.usbServiceConnection = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            try {
                unbindService(this.usbServiceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (screenRecorder.isBusyRecording()) {
            screenRecorder.stopScreenRecording();
        }
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null) {
            lock.release();
            this.wakeLock = null;
        }
        // items is set to null after clearing, so nothing may read the list dialog's items once
        // the activity is destroyed.
        getInstance().listDialog.items.clear();
        getInstance().listDialog.items = null;
        Login.signOut(getApplicationContext(), true);
        System.gc();
    }

    /**
     * Menu actions depend on the current screen. The main and terminal screens handle none here,
     * and every path returns super's result.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        Class fragmentClass = currentScreenClass;
        if (fragmentClass != TerminalFragment.class && fragmentClass != MainFragment.class) {
            if (fragmentClass == PrintoutsFragment.class) {
                // Zips the Printouts folder into a sibling file named
                // Printouts_<yyyy-MM-dd_HH-mm-ss>.zip, which lies outside the folder being added,
                // and then posts a share task to the UI thread. The work runs synchronously inside
                // this callback and spins until the zip file exists.
                if (menuItem.getItemId() == R.id.menuzipfiles) {
                    FirmwareSync.showStatusOnUi("Zipping Printout Files ... ");
                    PrintoutsFragment fragment = getInstance().printoutsFragment;
                    getApplicationContext();
                    try {
                        String dir = getInstance().externalFilesDir.getPath() + "/PA Utility/Printouts";
                        String zipSource = getInstance().externalFilesDir.getPath() + "/PA Utility/Printouts";
                        String zipDestination = dir + "_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".zip";
                        ZipFile zipArchive = new ZipFile(zipDestination);
                        ZipParameters options = new ZipParameters();
                        options.setCompressionMethod(0);
                        options.setCompressionLevel(5);
                        zipArchive.addFolder(zipSource, options);
                        while (!zipArchive.getFile().exists()) {
                        }
                        File zipFile = zipArchive.getFile();
                        try {
                            getInstance().runOnUiThread(new PrintoutShareTask(fragment, zipFile, 0));
                        } catch (ActivityNotFoundException e) {
                            FirmwareSync.showStatusOnUi("There are no email clients installed.");
                        }
                        FirmwareSync.showStatusOnUi("Zipping Completed");
                    } catch (ZipException e) {
                        e.printStackTrace();
                        FirmwareSync.showStatusOnUi("Unable to create the export file.");
                    }
                }
            } else if (fragmentClass == BootloaderFragment.class) {
                // The update action clears the single-operation queue before queueing
                // MainActionRunnable(this, 1), so earlier pending work there is dropped. With the
                // menu disabled, only a message is shown.
                if (menuItem.getItemId() == R.id.menuupdateappfromgoogleplaystore) {
                    if (menuEnabled) {
                        SingleOperationTaskQueue.clearQueue();
                        SingleOperationTaskQueue.execute(new MainActionRunnable(this, 1));
                    } else {
                        FirmwareSync.showStatusOnUi(getString(R.string.broadcastAction));
                    }
                }
            } else if (fragmentClass == ConfigScanFragment.class) {
                // While the showImportDialogueMessage preference in app_prefs is true (its
                // default), an import help dialog with a checkbox and a done button is shown
                // instead of the picker; the done button's listener receives the dialog state and
                // the checkbox. Once the preference is false, the JSON picker opens directly.
                if (menuItem.getItemId() == R.id.readJSONfiles) {
                    Context context = getInstance();
                    DialogState dialogState = new DialogState(20, false);
                    SharedPreferences sharedPreferences = context.getSharedPreferences("app_prefs", 0);
                    dialogState.preferences = sharedPreferences;
                    if (!sharedPreferences.getBoolean("showImportDialogueMessage", true)) {
                        getInstance().requestJsonFile();
                    } else {
                        View inflate = LayoutInflater.from(context).inflate(R.layout.activity_import_dialogue, null);
                        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkbox);
                        ((Button) inflate.findViewById(R.id.done_button)).setOnClickListener(new ItemClickListener(dialogState, 8, checkBox));
                        Dialog create = new AlertDialog.Builder(context).setView(inflate).create();
                        dialogState.dialog = create;
                        if (create.getWindow() != null) {
                            ((AlertDialog) dialogState.dialog).getWindow().setBackgroundDrawableResource(2131100487);
                        }
                        ((AlertDialog) dialogState.dialog).show();
                    }
                } else if (menuItem.getItemId() == R.id.menuseekartworks) {
                    // Online, the config scan fragment loads the files itself; offline,
                    // MainActionRunnable(this, 2) runs on a new thread.
                    if (!this.isOfflineMode) {
                        configScanFragment.startLoadingFiles();
                    } else {
                        MainActionRunnable offlineTask = new MainActionRunnable(this, 2);
                        new Thread(offlineTask).start();
                    }
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Rebuilt each time the menu is shown: the menu is cleared and then inflated for the
     * printouts, bootloader or config scan screen. The main, terminal and all other screens get an
     * empty menu.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        Class fragmentClass = currentScreenClass;
        if (fragmentClass != TerminalFragment.class && fragmentClass != MainFragment.class) {
            if (fragmentClass == PrintoutsFragment.class) {
                getMenuInflater().inflate(R.menu.otadoneuibuildercombinedmenu_popup, menu);
            } else if (fragmentClass == BootloaderFragment.class) {
                getMenuInflater().inflate(R.menu.otadoneuibuildercombinedmenu, menu);
            } else if (fragmentClass == ConfigScanFragment.class) {
                getMenuInflater().inflate(R.menu.popupmenu, menu);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Pairs with onStop, which removes the updates requested here.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.requestLocationUpdates();
    }

    /**
     * Re-enables the menu, starts a storage list refresh on the sync executor, and sets up the
     * toolbar, the help and offline icons, the drawer and the navigation fragment.
     */
    @Override
    public final void onStart() {
        super.onStart();
        menuEnabled = true;
        FirmwareSync firmwareSync = new FirmwareSync(getApplicationContext());
        SyncTaskRunner.getInstance().executor.execute(new StorageListRefreshTask(firmwareSync, false));
        synchronized (this) {
            Toolbar foundToolbar = (Toolbar) findViewById(R.id.toolbar);
            this.toolbar = foundToolbar;
            if (foundToolbar != null) {
                setToolbar(foundToolbar);
                this.toolbar.getLayoutParams().width = -1;
                // mutate() gives this toolbar its own drawable state, so tinting it white does not
                // change other users of the same resource.
                Drawable drawable = this.toolbar.getOverflowIcon().mutate();
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getInstance(), R.color.colorWhite));
                this.toolbar.setOverflowIcon(drawable);
                this.toolbar.setNavigationOnClickListener(new ButtonClickHandler(4));
            }
            ImageView helpBtn = (ImageView) findViewById(R.id.helpMenu);
            ImageView offlineIcon = (ImageView) findViewById(R.id.imgOffline);
            // The offline icon is shown only in offline mode, which onCreate reads from the
            // launching intent.
            if (this.isOfflineMode) {
                offlineIcon.setVisibility(View.VISIBLE);
            } else {
                offlineIcon.setVisibility(View.GONE);
            }
            helpBtn.setOnClickListener(new ClickHandler(9, this));
        }
        synchronized (this) {
            flowingDrawer = (FlowingDrawer) findViewById(R.id.drawerlayout);
            flowingDrawer.setTouchMode(1);
            FragmentManager navigationFragmentManager = getSupportFragmentManager();
            // An existing navigation fragment, such as one the fragment manager restored, is
            // reused. A new one is added only when none is found, so repeated onStart calls do not
            // stack copies.
            this.mainFragment = (NavigationFragment) navigationFragmentManager.findFragmentById(R.id.navigationfragment);
            if (this.mainFragment == null) {
                this.mainFragment = new NavigationFragment();
                navigationFragmentManager.beginTransaction().add(R.id.navigationfragment, this.mainFragment).commit();
            }
        }
        synchronized (this) {
            FrameLayout container = (FrameLayout) findViewById(R.id.container);
        }
    }

    /**
     * Removes the Play update listener registered in onCreate and stops location updates.
     * locationClient is null only if requestLocationUpdates has never run.
     */
    @Override
    public final void onStop() {
        super.onStop();
        unregisterUpdateListener();
        // onResume requests the updates again.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(receiverHelper);
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Returns true only when Bluetooth is usable right now. On API 31 and later, a missing
     * BLUETOOTH_CONNECT permission is recorded through Login.addMissingPermission. With no adapter
     * the result is false. When the adapter is off, the system enable request is launched through
     * bluetoothEnableLauncher, whose result goes to a BluetoothHelper, and false is returned, so
     * callers learn the new state only by calling again.
     */
    public final synchronized boolean ensureBluetoothEnabled() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 31 && PermissionChecker.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != 0) {
            Login.addMissingPermission(this, "android.permission.BLUETOOTH_CONNECT");
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        if (!adapter.isEnabled()) {
            Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            if (sdkInt >= 31) {
                if (PermissionChecker.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == 0) {
                    bluetoothEnableLauncher.launch(enableIntent);
                }
            } else {
                bluetoothEnableLauncher.launch(enableIntent);
            }
            return false;
        }
        return true;
    }

    // True when the device has a Bluetooth LE adapter (the app falls back to USB without one).
    public final boolean hasBluetoothSupport() {
        return getPackageManager().hasSystemFeature("android.hardware.bluetooth_le") && BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * True if either the GPS or the network provider is enabled. Each check has its own catch: a
     * GPS failure counts as disabled, and if the network check throws, the GPS result alone
     * decides. For example, GPS throwing while the network provider is enabled still gives true.
     */
    public final boolean isLocationEnabled() {
        boolean isLocationEnabled;
        synchronized (this) {
            synchronized (this) {
                LocationManager locationManager = (LocationManager) getSystemService("location");
                boolean gpsEnabled = false;
                try {
                    gpsEnabled = locationManager.isProviderEnabled("gps");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    isLocationEnabled = gpsEnabled || locationManager.isProviderEnabled("network");
                } catch (Exception e) {
                    e.printStackTrace();
                    isLocationEnabled = gpsEnabled;
                }
            }
        }
        return isLocationEnabled;
    }

    /**
     * Opens the system document picker for application/json files with request code 999. The
     * picker's callback is a DialogState wrapping this helper and a DeviceUpdateCallback, and
     * onActivityResult forwards every result to this DocumentPicker.
     */
    public final void requestJsonFile() {
        DeviceUpdateCallback callback = new DeviceUpdateCallback(this);
        FilePickerHelper filePicker = this.filePicker;
        DialogState dialogState = new DialogState(15, filePicker, callback, false);
        DocumentPicker documentPicker = (DocumentPicker) filePicker.picker;
        documentPicker.callback = dialogState;
        String[] strArr = {"application/json"};
        filePicker.pickMode = 1;
        filePicker.requestCode = 999;
        // The MIME list is stored on the helper and copied into a fresh array for openDocument.
        String[] types = (filePicker.mimeTypes = Arrays.asList(strArr)).toArray(new String[0]);
        documentPicker.openDocument(999, true, null, Arrays.copyOf(types, types.length));
    }

    /**
     * Does nothing when the update manager was never created.
     */
    public final void unregisterUpdateListener() {
        AppUpdateManager appUpdateManager = this.appUpdateManager;
        if (appUpdateManager != null) {
            UpdateResultHandler listener = this.updateListener;
            appUpdateManager.unregisterListener(listener);
        }
    }

    /**
     * Relies on toolbar, which onStart assigns from the layout; the title is centred.
     */
    public final synchronized void setToolbarTitle(String title) {
        toolbar.setTitle(title);
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    /**
     * On every call, builds a balanced-power request with a 10,000 ms (10 s) interval and a new
     * fused location client; updates go to receiverHelper on the main looper. Without fine or
     * coarse location permission it returns after creating the client, so nothing is requested
     * until a later call, such as the one in onResume, finds a permission granted.
     */
    public final void requestLocationUpdates() {
        synchronized (this) {
            synchronized (this) {
                this.locationRequest = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 10000L).build();
            }
            MainActivity activity = getInstance();
            locationClient = LocationServices.getFusedLocationProviderClient(activity);
            if (PermissionChecker.checkSelfPermission(getInstance(), "android.permission.ACCESS_FINE_LOCATION") != 0
                    && PermissionChecker.checkSelfPermission(getInstance(), "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                return;
            }
            locationClient.requestLocationUpdates(this.locationRequest, receiverHelper, Looper.getMainLooper());
        }
    }
}
