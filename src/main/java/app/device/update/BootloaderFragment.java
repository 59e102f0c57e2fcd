/*
 * Drives the bootloader-update screen: it builds the view, starts a DiscoveryThread that holds
 * this fragment as host, loads the bootloader map from the app's PGM_Tech folder and hands that
 * folder to a background ActionRunnable3. Program packages (.pge) carry a header followed by a
 * zip; unwrapProgramFile cuts out the zip and checkAndDeleteFile extracts it into PGM_Tech and
 * removes it, after which paths switch to .pgm. findProgram and buildVersionList search the shared
 * programs array by device name, and programBootloader chains these steps for the selected item
 * before showing a compatibility warning. Most methods synchronize on the fragment, so calls from
 * worker threads run one at a time against the shared lists and arrays.
 */
package app.device.update;

import app.listener.ActionRunnable2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.ScreenRecordingFragment;
import com.lanrovan.pa.utility.UsbService;
import com.wang.avi.AVLoadingIndicatorView;

import app.ui.UiHandlerHolder;

import app.calibration.ConfigScanFragment;

import app.device.ActionRunnable3;
import app.device.BootloaderConfig;
import app.device.BootloaderProgrammer;
import app.device.FirmwareFileParser;
import app.device.FirmwareSync;
import app.device.IndicatorTextUpdater;
import app.device.MainFragment;
import app.device.NamedEntry;
import app.device.PgeFile;
import app.device.ProgressDialog;
import app.device.ProgressDialogManager;
import app.device.TerminalFragment;

import app.discovery.DiscoveryThread;

import app.pager.PagerItemList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

public class BootloaderFragment extends Fragment {
    public AVLoadingIndicatorView loadingIndicator;
    /**
     * Discovery worker bound to this fragment; replaced on each onCreateView and joined for up to
     * 500 ms in onDestroy.
     */
    public DiscoveryThread firmwareBundle = null;
    public final ArrayList entries = new ArrayList<>();
    /**
     * Loaded from drawable/custom_progress_bar_horizontal on first view creation and kept across
     * recreated views.
     */
    public Drawable firmwareVersion = null;
    public ProgressDialog transferState;
    public FirmwareFileParser programHolder = null;
    public PagerItemList bootloaderStore;
    public ConstraintLayout layout = null;
    public ArrayList items;
    public ArrayList fileList;
    public final HashSet seen = new HashSet<>();
    /**
     * Device names; buildVersionList lists programs only for the first name here equal to the
     * requested one.
     */
    public final ArrayList names = new ArrayList<>();
    public ScreenRecordingFragment msgBox;
    /**
     * Entry chosen on screen; programBootloader unwraps the file at its type path and looks up its
     * name as the application.
     */
    public NamedEntry selectedItem = null;
    /**
     * Loaded from drawable/custom_progress_bar_horizontal_error on first view creation and kept
     * across recreated views.
     */
    public Drawable newCompatibleApps = null;
    /**
     * Program descriptors searched by device name and application; findProgram rewrites matched
     * entries in place.
     */
    public PgeFile[] programs;
    public BootloaderConfig progressHelper = null;
    public ViewPager viewPager;
    public Handler signalHandler;
    public Context context;
    public BluetoothIndicatorFragment webContent;
    public SmartTabLayout tabLayout;
    /**
     * Device name that programBootloader passes to findProgram.
     */
    public String selectedFileName = null;

    /**
     * Extracts the zip at fileName into filesDir/PGM_Tech using FirmwareSync.zipPassword and
     * returns whether extraction succeeded. The zip is deleted only after a successful extraction,
     * so a failed one stays on disk.
     */
    public synchronized boolean checkAndDeleteFile(String fileName) {
        boolean extractZip = FirmwareSync.extractZip(fileName, new File(MainActivity.getInstance().getFilesDir() + File.separator + "PGM_Tech").getAbsolutePath(), FirmwareSync.zipPassword);
        if (extractZip) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        return extractZip;
    }

    /**
     * Returns the first program whose deviceName equals fileName and whose application equals
     * programName, or null when none matches or programs is null or empty. The match is edited in
     * place: every ".pge" in its path and name becomes ".pgm" (e.g. "/d/app.pge" becomes
     * "/d/app.pgm"), so the change is seen by every holder of the shared array, and a later lookup
     * finds nothing left to replace.
     */
    public synchronized PgeFile findProgram(String fileName, String programName) {
        PgeFile[] pgeFileArr = this.programs;
        if (pgeFileArr != null && pgeFileArr.length > 0) {
            for (PgeFile pgeFile : pgeFileArr) {
                if (pgeFile.deviceName.equals(fileName) && pgeFile.application.equals(programName)) {
                    pgeFile.filePath = pgeFile.filePath.replace(".pge", ".pgm");
                    pgeFile.fileName = pgeFile.fileName.replace(".pge", ".pgm");
                    return pgeFile;
                }
            }
        }
        return null;
    }

    /**
     * Builds one NamedEntry per program whose deviceName equals fileName, labelled "Version: "
     * plus its applicationVersion. Only the first matching position in names is used; the method
     * returns after scanning programs for it, and null program slots are skipped. For names
     * ["A","B"] and fileName "B", the loop stops at index 1 and collects every program with
     * deviceName "B". An empty list comes back when programs is null or no name matches.
     */
    public synchronized ArrayList buildVersionList(String fileName) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        if (this.programs != null) {
            for (int i = 0; i < this.names.size(); i++) {
                if (((String) this.names.get(i)).equals(fileName)) {
                    int i2 = 0;
                    while (true) {
                        PgeFile[] pgeFileArr = this.programs;
                        if (i2 >= pgeFileArr.length) {
                            return arrayList;
                        }
                        if (pgeFileArr[i2] != null && pgeFileArr[i2].deviceName.equals(this.names.get(i))) {
                            String str = this.programs[i2].filePath;
                            str.replace(".pge", ".pgm");
                            // entries is read at the same index as the profile, so it must
                            // be at least as long as programs at every matching index.
                            arrayList.add(new NamedEntry(this.programs[i2].application, "Version: " + this.programs[i2].applicationVersion, ((NamedEntry) this.entries.get(i2)).id, ((NamedEntry) this.entries.get(i2)).source, str));
                        }
                        i2++;
                    }
                }
            }
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Updates the screen-recording child fragment; nothing happens when that fragment was not
     * found in the layout.
     */
    public synchronized void showScreenRecordingStatus(int i, String str) {
        ScreenRecordingFragment screenRecordingFragment = this.msgBox;
        if (screenRecordingFragment != null) {
            screenRecordingFragment.setStatus(str);
            this.msgBox.setRecordIcon(i);
        }
    }

    /**
     * Posts the text change to the UI thread through IndicatorTextUpdater, then sets the status
     * icon on the calling thread; skipped when the Bluetooth child fragment is absent.
     */
    public synchronized void showBluetoothStatus(int i, String str) {
        BluetoothIndicatorFragment bluetoothIndicatorFragment = this.webContent;
        if (bluetoothIndicatorFragment != null) {
            MainActivity.getInstance().runOnUiThread(new IndicatorTextUpdater(bluetoothIndicatorFragment, str, 0));
            if (str.contains("Disconnect")) {
                this.webContent.setStatusIcon(ContextCompat.getDrawable(MainActivity.getInstance(), R.drawable.icon_on), i);
            } else {
                this.webContent.setStatusIcon(ContextCompat.getDrawable(MainActivity.getInstance(), R.drawable.icon_off), i);
            }
        }
    }

    /**
     * Strips the header from a .pge package and writes the rest beside it with ".pge" in the path
     * changed to ".zip" (e.g. "/d/app.pge" becomes "/d/app.zip"), then extracts and deletes that
     * zip. Returns false on any IOException, when the zip was not written, or when extraction
     * fails. The whole file is read into one array sized by file.length().
     */
    public synchronized boolean unwrapProgramFile(String str) {
        String replace = str.replace(".pge", ".zip");
        File file = new File(str);
        boolean unwrapped = false;
        try {
            byte[] bArr = new byte[(int) file.length()];
            try (FileInputStream fileInputStream = new FileInputStream(str)) {
                fileInputStream.read(bArr);
            }
            // Everything after the </pgm_info> header is the zip payload
            int indexOf = new String(bArr).indexOf("</pgm_info>") + 13;
            FileOutputStream fileOutputStream = new FileOutputStream(replace);
            fileOutputStream.write(bArr, indexOf, (int) file.length() - indexOf);
            fileOutputStream.close();
            if (new File(replace).exists()) {
                unwrapped = checkAndDeleteFile(replace);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return unwrapped;
    }

    public synchronized boolean directoryExists(String str) {
        File file = new File(str);
        return file.exists() && file.isDirectory();
    }

    /**
     * Resolves a "type/name" string such as "drawable/custom_progress_bar_horizontal" within the
     * app's package; getIdentifier returns 0 for an unknown name, which yields null.
     */
    public synchronized Drawable loadDrawable(String name) {
        int identifier = getResources().getIdentifier(name, null, this.context.getPackageName());
        if (identifier > 0) {
            return getResources().getDrawable(identifier, null);
        }
        return null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Context kept for resource lookups and file paths in loadDrawable, onCreateView and
        // programBootloader.
        this.context = getContext();
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_bootloader, container, false);
        this.context = getContext();
        // One discovery worker is created per view; the previous view's worker is interrupted
        // first. onResume starts it again only when it is not alive, and onDestroy interrupts it.
        if (this.firmwareBundle != null) {
            this.firmwareBundle.interrupt();
        }
        this.firmwareBundle = new DiscoveryThread(4, this);
        this.firmwareBundle.start();
        this.progressHelper = new BootloaderConfig();
        this.loadingIndicator = (AVLoadingIndicatorView) inflate.findViewById(R.id.loader_bootloader);
        this.loadingIndicator.show();
        // The progress dialog is shared app-wide through bootloaderProgrammer and is created only if none
        // exists yet.
        if (MainActivity.bootloaderProgrammer.bootInfo == null) {
            MainActivity.bootloaderProgrammer.bootInfo = new ProgressDialogManager(getContext());
        }
        this.layout = (ConstraintLayout) inflate.findViewById(R.id.bootloaderFragmentML);
        this.viewPager = (ViewPager) inflate.findViewById(R.id.viewPager);
        this.tabLayout = (SmartTabLayout) inflate.findViewById(R.id.viewPagerTab);
        // Both progress drawables are loaded once per fragment instance and survive view
        // recreation.
        if (this.newCompatibleApps == null) {
            this.newCompatibleApps = loadDrawable("drawable/custom_progress_bar_horizontal_error");
        }
        if (this.firmwareVersion == null) {
            this.firmwareVersion = loadDrawable("drawable/custom_progress_bar_horizontal");
        }
        if (this.programHolder == null) {
            this.programHolder = new FirmwareFileParser();
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Either child fragment may be absent from the layout; the two status methods check for
        // null before using them.
        this.msgBox = (ScreenRecordingFragment) childFragmentManager.findFragmentById(R.id.screen_recording_status);
        this.webContent = (BluetoothIndicatorFragment) childFragmentManager.findFragmentById(R.id.bluetooth_status);
        // USB-related work runs only when the activity has a USB service.
        if (MainActivity.getInstance().usbService != null) {
            UsbService usbService = MainActivity.getInstance().usbService;
            // Send message 4 to the handler of the fragment currently shown
            Class currentFragmentClass = MainActivity.currentScreenClass;
            if (currentFragmentClass == MainFragment.class) {
                Handler targetHandler = MainActivity.getInstance().mainScreen.uiHandler;
                if (targetHandler != null) {
                    targetHandler.obtainMessage(4, null).sendToTarget();
                }
            } else if (currentFragmentClass == TerminalFragment.class) {
                Handler targetHandler = MainActivity.getInstance().terminalFragment.handler;
                if (targetHandler != null) {
                    targetHandler.obtainMessage(4, null).sendToTarget();
                }
            } else if (currentFragmentClass == BootloaderFragment.class) {
                BootloaderFragment bootloaderFragment = MainActivity.getInstance().bootloaderFragment;
                if (bootloaderFragment.getHandler() != null) {
                    bootloaderFragment.getHandler().obtainMessage(4, null).sendToTarget();
                }
            } else if (currentFragmentClass == ConfigScanFragment.class) {
                ConfigScanFragment configScanFragment = MainActivity.getInstance().configScanFragment;
                if (configScanFragment.getHandler() != null) {
                    configScanFragment.getHandler().obtainMessage(4, null).sendToTarget();
                }
            }
            // An uninitialized USB service starts a device scan and permission request.
            if (!usbService.initialized) {
                usbService.scanAndRequestPermission();
            }
        }
        // Icon and text follow the activity-wide recording flag at the moment the view is created.
        if (MainActivity.isScreenRecording) {
            showScreenRecordingStatus(R.drawable.icon_screen_recording_on, getString(R.string.on));
        } else {
            showScreenRecordingStatus(R.drawable.icon_screen_recording_off, getString(R.string.off));
        }
        // Locks on FirmwareSync.class because pgmTechDir and configFileTable are static and shared
        // with other FirmwareSync users. The directory is created once; the map is read only if
        // BootloaderMap.csv exists and is readable, otherwise configFileTable keeps its earlier
        // value.
        synchronized (FirmwareSync.class) {
            if (FirmwareSync.pgmTechDir == null) {
                FirmwareSync.pgmTechDir = new File(MainActivity.getInstance().getFilesDir() + File.separator + "PGM_Tech");
                FirmwareSync.pgmTechDir.mkdirs();
            }
            try {
                File mapFile = new File(FirmwareSync.pgmTechDir.getAbsolutePath() + File.separator + "BootloaderMap.csv");
                if (mapFile.exists() && mapFile.canRead()) {
                    FileInputStream stream = new FileInputStream(mapFile);
                    try {
                        FirmwareSync.configFileTable = FirmwareSync.readBootloaderMap(stream);
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            // Same PGM_Tech folder as pgmTechDir; when it exists it is handed to ActionRunnable3
            // with code 13 on a new thread, so the view returns without waiting for that work.
            File file = new File(this.context.getFilesDir() + File.separator + "PGM_Tech");
            if (directoryExists(file.toString())) {
                synchronized (this) {
                    new Thread(new ActionRunnable3(this, 13, file)).start();
                }
            }
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        try {
            // If the worker has not stopped within the 500 ms join, onDestroy returns anyway.
            if (this.firmwareBundle != null) {
                this.firmwareBundle.interrupt();
                this.firmwareBundle.join(500L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Serial setup runs only with an initialized USB service: 57600 baud, then one stop bit
        // on the port.
        if (MainActivity.getInstance().usbService != null && MainActivity.getInstance().usbService.initialized) {
            MainActivity.getInstance().getApplicationContext();
            BootloaderProgrammer.setBaudRate(57600);
            MainActivity.getInstance().usbService.getSerialPort().setStopBits(1);
        }
        // A Thread can be started only once; a worker that has already finished throws
        // IllegalThreadStateException here, which is caught and logged.
        if (this.firmwareBundle != null && !this.firmwareBundle.isAlive()) {
            try {
                this.firmwareBundle.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        // webContent was looked up in onCreateView, which runs before onStart; the connection
        // status is refreshed each time the fragment starts.
        this.webContent.updateConnectionStatus();
        super.onStart();
    }

    /**
     * Read under the fragment lock; onCreateView checks the result for null before sending message
     * 4.
     */
    public synchronized Handler getHandler() {
        return this.signalHandler;
    }

    /**
     * Unwraps the selected package, then the bootloader package named by
     * FirmwareFileParser.bootloaderMetadata, and only when both succeed records the matching
     * program as candidate and active metadata and shows the compatibility warning; each failure
     * posts its own status message instead.
     */
    public synchronized void programBootloader() {
        if (unwrapProgramFile(this.selectedItem.type)) {
            // A pass that got past the second unwrap leaves the bootloader path ending in .pgm, so
            // it is switched back to the package name first, e.g. "/d/boot.pgm" becomes
            // "/d/boot.pge".
            if (FirmwareFileParser.bootloaderMetadata.filePath.contains(".pgm")) {
                FirmwareFileParser.bootloaderMetadata.filePath = FirmwareFileParser.bootloaderMetadata.filePath.replace(".pgm", ".pge");
                FirmwareFileParser.bootloaderMetadata.fileName = FirmwareFileParser.bootloaderMetadata.fileName.replace(".pgm", ".pge");
            }
            if (unwrapProgramFile(FirmwareFileParser.bootloaderMetadata.filePath)) {
                // After extraction the metadata names the unpacked .pgm, matching the renaming
                // done by findProgram.
                FirmwareFileParser.bootloaderMetadata.filePath = FirmwareFileParser.bootloaderMetadata.filePath.replace(".pge", ".pgm");
                FirmwareFileParser.bootloaderMetadata.fileName = FirmwareFileParser.bootloaderMetadata.fileName.replace(".pge", ".pgm");
                FirmwareFileParser.candidateMetadata = findProgram(this.selectedFileName, this.selectedItem.name);
                FirmwareFileParser.activeMetadata = FirmwareFileParser.candidateMetadata;
                UiHandlerHolder uiHandlerHolder = new UiHandlerHolder(this.context, 17);
                Context context = this.context;
                String string = context.getResources().getString(R.string.compatibility_warning);
                // The warning is posted with this latch and the calling thread waits until the
                // latch reaches zero. The fragment lock stays held during the wait, so every other
                // synchronized method of this fragment blocks until then; an interrupt ends the
                // wait and the method returns.
                CountDownLatch latch = new CountDownLatch(1);
                ((Handler) uiHandlerHolder.handler).post(new ActionRunnable2(uiHandlerHolder, context, string, latch));
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                FirmwareSync.showStatusOnUi("Unable to verify bootloader");
            }
        } else {
            FirmwareSync.showStatusOnUi("Unable to program file corrupted.");
        }
    }
}
