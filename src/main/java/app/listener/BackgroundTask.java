/*
 * Runs one of thirteen small jobs, chosen by mode: target is the object the job acts on and
 * argument is its one integer input, such as a list position, notification id, visibility,
 * drawable resource or slot count. Each instance is a Runnable handed to whatever thread should do
 * the work; ClickHandler's connect button, for example, runs mode 7 on a new Thread. Each mode
 * casts target to its own type, so target must match the mode. Any mode not matched by a case goes
 * to the overlay branch at the end.
 */
package app.listener;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.FontHolder;
import app.calibration.ConfigScanFragment;
import app.calibration.ConfigSyncTask;
import app.calibration.DeviceRecord;
import app.connection.ClientConnection;
import app.database.LanrovanDbHelper;
import app.device.ActionRunnable;
import app.device.DeviceListAdapter;
import app.device.DisplayProtocolHandler;
import app.device.FirmwareMetadataRecord;
import app.device.MainFragment;
import app.device.NamedEntry;
import app.device.ProgressDialog;
import app.discovery.DiscoveryThread;
import app.messaging.MessageHandler;
import app.pager.Task;
import app.usb.RequestProcessor;
import app.usb.RequestSlot;
import app.widget.CalendarView;

public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run(); fixed at construction.
     */
    public final int mode;

    /**
     * The single integer input to the chosen branch; its meaning depends on mode (list position,
     * notification id, font failure reason, visibility, drawable resource, or the slot count in
     * mode 2).
     */
    public int argument;

    /**
     * Object the branch acts on; in mode 4 it holds the constructor's own copy of the callback
     * list.
     */
    public Object target;

    /**
     * Passed to each onFailed() call in mode 4; only the list constructor sets it.
     */
    private Throwable throwable;

    /**
     * General form, with mode last: new BackgroundTask(handler, 3, 7) runs mode 7 with argument 3.
     */
    public BackgroundTask(Object obj, int i, int i2) {
        this.mode = i2;
        this.target = obj;
        this.argument = i;
    }
    /**
     * Mode 9 with argument 8, which is View.GONE, so running it hides the progress dialog's
     * content view.
     */
    public BackgroundTask(ProgressDialog progressDialog) {
        this.mode = 9;
        this.target = progressDialog;
        this.argument = 8;
    }
    /**
     * Mode 2 sets neither target nor argument, so the caller must assign a RequestProcessor to
     * target and the slot count to argument before run(); argument is the divisor that wraps the
     * slot index.
     */
    public BackgroundTask() {
        this.mode = 2;
    }
    /**
     * Mode 4 for EmojiCompat init callbacks. A null list throws NullPointerException with this
     * message at construction, before anything runs. The list is copied, so callbacks added to or
     * removed from the caller's list afterwards are not affected.
     */
    public BackgroundTask(List list, int i, Throwable th) {
        this.mode = 4;
        Preconditions.checkNotNull(list, "initCallbacks cannot be null");
        this.target = new ArrayList(list);
        this.argument = i;
        this.throwable = th;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // Selects the spinner entry at position argument; a null fragment is ignored.
            case 0:
                MainFragment mainFragment = (MainFragment) this.target;
                if (mainFragment != null) {
                    mainFragment.itemSpinner.setSelection(this.argument);
                    return;
                }
                return;
            // Cancels the foreground service notification whose id is argument.
            case 1:
                ((SystemForegroundService) this.target).cancelNotification(this.argument);
                return;
            case 2:
                // Worker loop over argument slots. Each pass locks slot i, processes it only if it
                // holds data, empties it and unlocks it before moving on. With argument 3 the
                // order is 0, 1, 2, 0, 1, and so on until the thread is interrupted.
                RequestProcessor requestProcessor = (RequestProcessor) this.target;
                try {
                    int i = 0;
                    // Cycle through the slots until the thread is interrupted
                    do {
                        requestProcessor.slotLocks[i].acquire();
                        RequestSlot slot = requestProcessor.getSlot(i);
                        if (slot.length > 0) {
                            requestProcessor.process(slot);
                            // Buffer and length are reset together under the slot's monitor.
                            // clear() sets position to 0 and limit to capacity, and length 0 marks
                            // the slot empty so later passes skip it.
                            synchronized (slot) {
                                ((Buffer) slot.buffer).clear();
                                slot.length = 0;
                            }
                        }
                        // The slot is released whether or not it held data.
                        requestProcessor.releaseSlot(i);
                        int i2 = this.argument;
                        i = (i + 1) % i2;
                    } while (!Thread.interrupted());
                    // The loop only exits on interrupt; throwing here sends that exit to the same
                    // catch as any InterruptedException raised inside the loop, which logs that
                    // the device was closed.
                    throw new InterruptedException();
                } catch (InterruptedException e) {
                    Log.d("ProcessRequestThread::", "Device has been closed.");
                    e.printStackTrace();
                    return;
                } catch (Exception e2) {
                    Log.e("ProcessRequestThread::", "Fatal error!");
                    e2.printStackTrace();
                    return;
                }
            case 3:
                // Reports the failure reason in argument to the FontCallback held by the
                // FontHolder; with no callback, nothing happens.
                ResourcesCompat.FontCallback fontCallback = (ResourcesCompat.FontCallback) ((FontHolder) this.target).target;
                if (fontCallback != null) {
                    fontCallback.onFontRetrievalFailed(this.argument);
                    return;
                }
                return;
            case 4:
                ArrayList arrayList = (ArrayList) this.target;
                int size = arrayList.size();
                int i3 = this.argument;
                int i4 = 0;
                // Argument 1 calls onInitialized() on every entry. Any other value calls onFailed() on
                // each entry with the stored throwable.
                if (i3 != 1) {
                    while (i4 < size) {
                        ((EmojiCompat.InitCallback) arrayList.get(i4)).onFailed(this.throwable);
                        i4++;
                    }
                    return;
                }
                while (i4 < size) {
                    ((EmojiCompat.InitCallback) arrayList.get(i4)).onInitialized();
                    i4++;
                }
                return;
            case 5:
                RecyclerView recyclerView = ((CalendarView) this.target).recyclerView;
                // Smooth-scrolls to the position given by argument (nothing without a layout
                // manager).
                recyclerView.smoothScrollToPosition(this.argument);
                return;
            // Passes argument to the connection as a code.
            case 6:
                ((ClientConnection) this.target).handleCode(this.argument);
                return;
            // Connect-button work started by ClickHandler mode 7, where target is that
            // ClickHandler and argument is the tapped row's tag. With no BLE address and no
            // initialized USB service, ActionRunnable(0) is started on a new thread instead.
            case 7:
                if (MainActivity.bleDeviceAddress == null && (MainActivity.getInstance().usbService == null || !MainActivity.getInstance().usbService.initialized)) {
                    new Thread(new ActionRunnable(0)).start();
                    return;
                } else {
                    // A link exists, so the display handler is first marked disconnected and
                    // disabled.
                    MainActivity.getInstance().displayHandler.setConnected(false);
                    MainActivity.getInstance().displayHandler.setEnabled(false);
                    DisplayProtocolHandler displayProtocolHandler = MainActivity.getInstance().displayHandler;
                    boolean hasVersion;
                    // Metadata is read under the handler's lock and counts as present only if at
                    // least one of the four fields is nonzero; a record whose four fields are all
                    // 0 is treated as absent.
                    synchronized (displayProtocolHandler) {
                        FirmwareMetadataRecord firmwareMetadataRecord = displayProtocolHandler.deviceMetadata;
                        hasVersion = firmwareMetadataRecord != null
                                && (firmwareMetadataRecord.applicationVersion != 0 || firmwareMetadataRecord.minBootloaderVersion != 0 || firmwareMetadataRecord.size != 0 || firmwareMetadataRecord.bootloaderMinor != 0);
                    }
                    // With metadata present, Task(27) is started with this task. Otherwise the
                    // device at position argument in the adapter's list is reported as changed,
                    // together with the adapter's deviceName.
                    if (hasVersion) {
                        new Thread(new Task(27, this)).start();
                        return;
                    }
                    ClickHandler clickHandler = (ClickHandler) this.target;
                    DeviceListAdapter.notifyDeviceChanged((NamedEntry) ((DeviceListAdapter) clickHandler.target).devices.get(this.argument), ((DeviceListAdapter) clickHandler.target).deviceName);
                    return;
                }
            case 8:
                // Shows the Bluetooth indicator, with argument as the icon's drawable resource.
                BluetoothIndicatorFragment bluetoothIndicatorFragment = (BluetoothIndicatorFragment) this.target;
                // Each missing view comes from its own fresh, unattached inflation of
                // fragment_signup1, so the two buttons are taken from separate view trees.
                if (bluetoothIndicatorFragment.iconButton == null) {
                    bluetoothIndicatorFragment.iconButton = (ImageButton) ((LayoutInflater) MainActivity.getInstance().getSystemService("layout_inflater")).inflate(R.layout.fragment_signup1, (ViewGroup) null, false).findViewById(R.id.btnIconButton);
                }
                bluetoothIndicatorFragment.iconButton.setVisibility(View.VISIBLE);
                bluetoothIndicatorFragment.iconButton.setImageResource(this.argument);
                // The click listener is attached only when the button is created here; an existing
                // button keeps whatever listener it already has.
                if (bluetoothIndicatorFragment.actionButton == null) {
                    MainActivity instance = MainActivity.getInstance();
                    Button button = (Button) ((LayoutInflater) instance.getSystemService("layout_inflater")).inflate(R.layout.fragment_signup1, (ViewGroup) null, false).findViewById(R.id.btnActionButton);
                    bluetoothIndicatorFragment.actionButton = button;
                    button.setOnClickListener(bluetoothIndicatorFragment.clickHandler);
                }
                bluetoothIndicatorFragment.actionButton.setEnabled(true);
                return;
            case 9:
                Dialog dialog = ProgressDialog.dialog;
                // Sets argument as the visibility of the progress content only while the shared
                // static dialog is showing; otherwise the change is dropped, not deferred.
                if (dialog == null || !dialog.isShowing() || ((ProgressDialog) this.target).content == null) {
                    return;
                }
                ((TextView) ((ProgressDialog) this.target).content).setVisibility(this.argument);
                return;
            // Modes 10 and 11 run the same steps. On first use the helper is created, onCreate()
            // is called on a readable database, and that database is closed straight after. Then
            // the record at position argument in fileList is inserted, with whitespace trimmed
            // from both ends of its device name.
            case 10:
                ConfigScanFragment configScanFragment = ((ConfigSyncTask) this.target).owner;
                if (configScanFragment.databaseHelper == null) {
                    configScanFragment.databaseHelper = new LanrovanDbHelper(MainActivity.getInstance());
                    SQLiteDatabase readableDatabase = configScanFragment.databaseHelper.getReadableDatabase();
                    configScanFragment.databaseHelper.onCreate(readableDatabase);
                    readableDatabase.close();
                }
                configScanFragment.databaseHelper.insertEntries(((DeviceRecord) configScanFragment.fileList.get(this.argument)).company, ((DeviceRecord) configScanFragment.fileList.get(this.argument)).plant, ((DeviceRecord) configScanFragment.fileList.get(this.argument)).area, ((DeviceRecord) configScanFragment.fileList.get(this.argument)).device.trim(), ((DeviceRecord) configScanFragment.fileList.get(this.argument)).technician);
                return;
            case 11:
                ConfigScanFragment configScanFragment2 = ((ConfigSyncTask) this.target).owner;
                if (configScanFragment2.databaseHelper == null) {
                    configScanFragment2.databaseHelper = new LanrovanDbHelper(MainActivity.getInstance());
                    SQLiteDatabase readableDatabase2 = configScanFragment2.databaseHelper.getReadableDatabase();
                    configScanFragment2.databaseHelper.onCreate(readableDatabase2);
                    readableDatabase2.close();
                }
                configScanFragment2.databaseHelper.insertEntries(((DeviceRecord) configScanFragment2.fileList.get(this.argument)).company, ((DeviceRecord) configScanFragment2.fileList.get(this.argument)).plant, ((DeviceRecord) configScanFragment2.fileList.get(this.argument)).area, ((DeviceRecord) configScanFragment2.fileList.get(this.argument)).device.trim(), ((DeviceRecord) configScanFragment2.fileList.get(this.argument)).technician);
                return;
            // Any mode not matched above lands here. target is a MessageHandler whose target is a
            // DiscoveryThread hosted by a ConfigScanFragment, argument is the overlay's
            // visibility, and a null overlay is skipped.
            default:
                ConfigScanFragment configScanFragment3 = (ConfigScanFragment) ((DiscoveryThread) ((MessageHandler) this.target).target).host;
                if (configScanFragment3.overlay != null) {
                    configScanFragment3.overlay.setVisibility(this.argument);
                    return;
                }
                return;
        }
    }
}
