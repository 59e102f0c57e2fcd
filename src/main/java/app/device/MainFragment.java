/*
 * Fragment for the main screen: a 128 by 64 pixel device display, rows of tool buttons and status
 * child fragments, plus two PollThreads. onCreateView inflates the layout and creates both
 * threads. It also builds the display bitmap and glyph caches sized to the screen and an
 * unconnected BluetoothConnection. onViewCreated creates the TaskHelper and starts the looper
 * thread, which publishes uiHandler. onResume resets the USB serial link when the service is ready
 * and starts any thread not running. onDestroy interrupts both threads with bounded joins and
 * stops the programming thread.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dispatch.MultiTaskHandler;
import app.helper.TaskHelper;
import ui.GlyphTables;
import app.listener.DialogRunnable;
import app.ota.OtaTaskRunnable;
import app.search.listeners.TouchDispatcher;

import com.google.android.material.button.MaterialButton;
import com.lanrovan.pa.utility.BlockingImageView;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.CommunicationDiagnostics;
import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.ScreenRecordingFragment;
import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainFragment extends Fragment {
    /**
     * Its static pixelSize, onPaint and offPaint are configured in onCreateView and apply to every
     * user of PixelRenderer.
     */
    public final PixelRenderer drawState = new PixelRenderer();
    /**
     * Replaced in onCreateView by a fresh connection whose connected flag is false. PollThread
     * posts its per-second task only while that flag is true.
     */
    public BluetoothConnection connection = null;
    public TaskHelper helper = null;
    public BluetoothIndicatorFragment bluetoothIndicator;
    /**
     * Read and cleared by the polling thread. When it is set, that thread also resets
     * lastActivityTime.
     */
    public boolean refreshRequested = false;
    public Spinner itemSpinner;
    public CustomImageButton toolButtonV;
    public CustomImageButton toolButtonW;
    public CustomImageButton toolButtonX;
    public CustomImageButton toolButtonY;
    public CustomImageButton toolButtonZ;
    public CustomImageButton toolButtonA;
    public CustomImageButton toolButtonB;
    public CustomImageButton toolButtonC;
    public CustomImageButton toolButtonD;
    public CustomImageButton toolButtonE;
    public CustomImageButton toolButtonF;
    public CustomImageButton toolButtonG;
    public CustomImageButton toolButtonH;
    public CustomImageButton toolButtonI;
    public CustomImageButton toolButtonJ;
    public CustomImageButton toolButtonK;
    public CustomImageButton toolButtonL;
    public CustomImageButton toolButtonM;
    public CustomImageButton toolButtonN;
    public CustomImageButton toolButtonO;
    public ScreenRecordingFragment screenRecorder;
    /**
     * Polling thread in mode 1. It ends once this field is null or interrupted and nulls the field
     * itself on exit, so onResume builds a new one when it finds null.
     */
    public PollThread pollThread = null;
    public MaterialButton actionButton;
    public LinearLayout containerLayout;
    /**
     * Assigned on the looper thread after Looper.prepare, so it stays null until that thread has
     * run. onResume checks for null before using it.
     */
    public Handler uiHandler;
    public BlockingImageView blockingImage = null;
    public long lastTouchTime = 0L;
    public float touchX;
    public float touchY;
    public long resumeTime;
    /**
     * Looper thread in mode 0. A Thread can be started only once, so it is rebuilt in every
     * onCreateView.
     */
    public PollThread keepAliveThread = null;
    /**
     * Size of the display bitmap in screen pixels: 128 and 64 device pixels times pixelSize.
     */
    public int bitmapWidth = 0, bitmapHeight = 0;
    public long startTime;
    public long lastActivityTime;

    /**
     * Hands a mode-0 VisibilityRunnable to the activity's UI thread, so it may be called from any
     * thread.
     */
    public static void postToastOnUi(boolean show) {
        MainActivity activity = MainActivity.getInstance();
        VisibilityRunnable visibilityRunnable = new VisibilityRunnable(0, show);
        activity.runOnUiThread(visibilityRunnable);
    }

    /**
     * Does nothing while screenRecorder is null, for example before onCreateView or when the child
     * fragment is absent.
     */
    public final synchronized void updateRecordingStatus(int imageResId, String contentDescription) {
        if (screenRecorder != null) {
            screenRecorder.setStatus(contentDescription);
            screenRecorder.setRecordIcon(imageResId);
        }
    }

    /**
     * Only posts an OtaTaskRunnable with mode 9 to the UI thread and returns before it runs.
     */
    public final synchronized void postStatus(int resIcon, String statusText) {
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.runOnUiThread(new OtaTaskRunnable(this, statusText, resIcon, 9, false));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState
    ){
        View rootView = inflater.inflate(2131558614, container, false);
        BootloaderProgrammer.setSendPending(false);
        new ArrayList<>();
        // Both threads are only constructed here. keepAliveThread is started in onViewCreated and
        // pollThread in onResume.
        pollThread = new PollThread(this, 1);
        keepAliveThread = new PollThread(this, 0);
        MainActivity.getInstance().getClass();
        MainActivity.getInstance().getResources();
        getContext();
        rootView.setLayerType(2, null);
        BlockingImageView blockingView = rootView.findViewById(R.id.pixel_canvas);
        // The view is stored and read back while holding the fragment's monitor, the same lock its
        // synchronized methods take.
        synchronized (this) { this.blockingImage = blockingView; }
        synchronized (this) { blockingView = blockingImage; }
        blockingView.setLayerType(2, null);
        this.containerLayout = rootView.findViewById(R.id.language_components);

        this.itemSpinner = rootView.findViewById(R.id.dropdown_menu);
        LanguageSpinnerListener listener = new LanguageSpinnerListener();
        itemSpinner.setOnItemSelectedListener(listener);

        // The touch and click listeners share this view, and Android delivers the click only if
        // the touch listener does not consume the event.
        blockingImage.setOnTouchListener(new TouchDispatcher(2, this));
        toolButtonV = rootView.findViewById(R.id.toolstart1);
        toolButtonW = rootView.findViewById(R.id.toolstart2);
        toolButtonX = rootView.findViewById(R.id.toolstart3);
        toolButtonY = rootView.findViewById(R.id.toolstart4);
        toolButtonZ = rootView.findViewById(R.id.toolstart5);
        toolButtonA = rootView.findViewById(R.id.tool1);
        toolButtonB = rootView.findViewById(R.id.tool2);
        toolButtonC = rootView.findViewById(R.id.tool3);
        toolButtonD = rootView.findViewById(R.id.tool4);
        toolButtonE = rootView.findViewById(R.id.toolend5);
        toolButtonF = rootView.findViewById(R.id.toolend4);
        toolButtonG = rootView.findViewById(R.id.toolend3);
        toolButtonH = rootView.findViewById(R.id.toolend2);
        toolButtonI = rootView.findViewById(R.id.toolend1);
        toolButtonJ = rootView.findViewById(R.id.order5);
        toolButtonK = rootView.findViewById(R.id.order4);
        toolButtonL = rootView.findViewById(R.id.order3);
        toolButtonM = rootView.findViewById(R.id.order2);
        toolButtonN = rootView.findViewById(R.id.order1);
        toolButtonO = rootView.findViewById(R.id.order);

        FragmentManager fm = getChildFragmentManager();
        // Found in the child FragmentManager and may be null, which updateRecordingStatus
        // tolerates.
        screenRecorder = (ScreenRecordingFragment) fm.findFragmentById(2131361898);
        actionButton = rootView.findViewById(R.id.pd);
        postToastOnUi(false);


        DialogRunnable dialogRunnable = new DialogRunnable(this, false, 2);
        MainActivity.getInstance().runOnUiThread(dialogRunnable);
        actionButton.setOnClickListener(new ButtonClickHandler(5));
        // onStart uses this without a null check, so the layout must contain the fragment.
        bluetoothIndicator = (BluetoothIndicatorFragment) fm.findFragmentById(R.id.Settings_system_daydream);
        MainActivity.getInstance().getClass();
        Object o = BluetoothConnection.lock;
        Context mainActivityContext = getContext();
        // A fresh connection starts disconnected, so PollThread posts nothing until connected
        // becomes true.
        BluetoothConnection bluetoothConnection = new BluetoothConnection();
        bluetoothConnection.connected = false;
        bluetoothConnection.context = mainActivityContext;
        connection = bluetoothConnection;
        // A tap on the device's screen opens the link statistics
        blockingImage.setOnClickListener(view -> startActivity(new Intent(getContext(), CommunicationDiagnostics.class)));
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        Paint onPaint = PixelRenderer.onPaint;
        // the 128 x 64 pixel display is scaled to the screen width minus a 40dp margin
        int margin = Math.round(40.0F * MainActivity.density);
        // Example: a 1080-pixel-wide screen at density 3 gives a margin of 120, and (1080 - 120) /
        // 128 is 7 by integer division, for a 896 by 448 bitmap. Screens narrower than the margin
        // plus 128 pixels give 0, which Bitmap.createBitmap rejects.
        int pixelSize = (int) (float) ((screenWidth - (margin > 0 ? margin : 1)) / 128);
        this.bitmapWidth = 128 * pixelSize;
        this.bitmapHeight = 64 * pixelSize;


        DisplayProtocolHandler displayHandler = MainActivity.getInstance().displayHandler;
        // The display handler receives this bitmap as its frame and it starts out black.
        Bitmap bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#000000"));
        displayHandler.frame = bitmap;
        drawState.getClass();
        PixelRenderer.pixelSize = pixelSize;
        Paint frameLoopRunnable = PixelRenderer.onPaint;
        frameLoopRunnable.setColor(-256);
        Paint.Style styleFill = Paint.Style.FILL;
        frameLoopRunnable.setStyle(styleFill);
        Paint styleFillDefault = PixelRenderer.offPaint;
        styleFillDefault.setColor(-16777216);
        styleFillDefault.setStyle(styleFill);
        PixelRenderer.initBitmaps(bitmapWidth, bitmapHeight, Color.BLACK);
        // Fills the four glyph caches, each from its own character and code tables with the index,
        // count and mode of its preset, on the UI thread.
        MultiTaskHandler handler = new MultiTaskHandler(19);
        handler.renderGlyphBitmaps(MultiTaskHandler.glyphCacheA,
                GlyphTables.charsA,
                GlyphTables.codesA,
                MultiTaskHandler.presetA.index,
                MultiTaskHandler.presetA.count,
                MultiTaskHandler.presetA.mode);
        handler.renderGlyphBitmaps(MultiTaskHandler.glyphCacheB,
                GlyphTables.charsB,
                GlyphTables.codesB,
                MultiTaskHandler.presetB.index,
                MultiTaskHandler.presetB.count,
                MultiTaskHandler.presetB.mode);
        handler.renderGlyphBitmaps(MultiTaskHandler.glyphCacheC,
                GlyphTables.charsC,
                GlyphTables.codesC,
                MultiTaskHandler.presetC.index,
                MultiTaskHandler.presetC.count,
                MultiTaskHandler.presetC.mode);
        handler.renderGlyphBitmaps(MultiTaskHandler.glyphCacheD,
                GlyphTables.charsD,
                GlyphTables.codesD,
                MultiTaskHandler.presetD.index,
                MultiTaskHandler.presetD.count,
                MultiTaskHandler.presetD.mode);
        // The recording icon and text are chosen once here from MainActivity.isScreenRecording.
        if (MainActivity.isScreenRecording) {
            updateRecordingStatus(2131231085, this.getString(2132017458));

        } else {
            updateRecordingStatus(2131231084, this.getString(2132017257));
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            CustomImageButton.stopRepeatThread();
            if (pollThread != null) {
                pollThread.interrupt();
                try {
                    if (pollThread != null) {
                        pollThread.join(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        MainActivity.getInstance().displayHandler.getClass();
        try {
            if (keepAliveThread != null) {
                keepAliveThread.interrupt();
                keepAliveThread.join(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The programming thread is stopped only when a USB service exists, and an
        // IllegalArgumentException from stopping it is logged.
        if (MainActivity.getInstance().usbService != null) {
            try {
                // stop programming thread here
                BootloaderProgrammer.stopProgrammingThread();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        lastActivityTime = System.currentTimeMillis();
        System.currentTimeMillis();
        this.resumeTime = System.currentTimeMillis();
        // The serial reset runs only when the service exists and is initialized. It sets 57600
        // baud and one stop bit, stops programming, drops every pending uiHandler message,
        // requests a read and sends the 'ñ' key twice.
        if (MainActivity.getInstance().usbService != null) {
            if (MainActivity.getInstance().usbService.initialized) {
                MainActivity.getInstance().getApplicationContext();
                BootloaderProgrammer.setBaudRate(57600);
                if (MainActivity.getInstance().usbService.getSerialPort() != null) {
                    MainActivity.getInstance().usbService.getSerialPort().setStopBits(1);
                }
                BootloaderProgrammer.stopProgrammingThread();
                Handler handler = this.uiHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                MainActivity.getInstance().usbService.queueReadRequest();
                CustomImageButton.sendKey('ñ', false);
                CustomImageButton.sendKey('ñ', false);
            }
        }


        ShortcutListFragment.refresh();
        MainActivity.getInstance().listDialog.refreshTabState();


        // The thread was already started in onViewCreated. If it has since finished, start throws
        // IllegalThreadStateException, which is caught and logged.
        if (!keepAliveThread.isAlive()) {
            try {
                keepAliveThread.start();
            } catch (IllegalThreadStateException e2) {
                e2.printStackTrace();
            }
        }


        // Null after the previous polling thread exited, so a new one is made for this resume.
        if (pollThread == null) {
            pollThread = new PollThread(this, 1);
        }

        if (!pollThread.isAlive()) {
            pollThread.start();
        }
    }

    @Override
    public final void onStart() {
        // Runs before super.onStart, so the indicator must already be set from onCreateView.
        bluetoothIndicator.updateConnectionStatus();
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainActivity.getInstance().getClass();

        // Made once per fragment instance and kept when the view is recreated. The polling thread
        // posts through it, so it must exist before onResume starts that thread.
        if (helper == null) {
            TaskHelper taskHelper = new TaskHelper();
            new WeakReference<>(this);
            this.helper = taskHelper;
        }

        TaskHelper helper1 = this.helper;
        helper1.getClass();
        // Starts the looper thread built in this view's onCreateView.
        keepAliveThread.start();
    }
}
