/*
 * Hosts the terminal screen: it inflates the key buttons and the display image and forwards cursor
 * moves and glyphs to MainActivity's display handler. It owns the ProtocolThread, which onStart or
 * onResume starts and onDestroy drains. A character position from 0 to 79 is split into four
 * blocks of 20 rows. sendChar moves the cursor to a position, and sendByte draws at the current
 * cursor and advances it, both through cursorState. Child fragments show screen-recording and
 * Bluetooth state, and onResume resets the USB link.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dispatch.MultiTaskHandler;
import androidx.core.content.ContextCompat;
import app.messaging.MessageHandler;
import app.search.listeners.LayoutListener;
import app.tasks.FragmentTask;

import com.lanrovan.pa.utility.BlockingImageView;
import com.lanrovan.pa.utility.BluetoothIndicatorFragment;
import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.ScreenRecordingFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class TerminalFragment extends Fragment {
    public final String tag = TerminalFragment.class.getSimpleName();
    public PixelRenderer printerHelper = null;
    public Context appContext;
    public BlockingImageView terminalImageView;
    public FrameLayout terminalContainer;
    public Bitmap pendingBitmap = null;
    public FragmentTask pendingTask = null;
    public int layoutHeight = 0;
    /** The display buffer entries DeviceTask 20 draws (all 1024). */
    public int bitmapScale = 1024;
    /**
     * Shared cursor state: lastChar is the current position, and firstState is reset before each
     * draw.
     */
    public ParseBuffers cursorState = new ParseBuffers();

    public EscMode lineMode = EscMode.ModeChar;

    public int pageCount = 0;
    public long mStartTimeMillis;

    public long lastFrameTime = 0;
    public boolean isBusy = false;
    public boolean isConnected = false;
    /**
     * Uses the Looper of the thread that constructs the fragment and passes its messages to
     * MessageHandler mode 5 with this fragment.
     */
    public final Handler handler = new Handler(new MessageHandler(5, this));
    /**
     * Created in onCreateView and started at most once per instance. onDestroy clears its handler
     * and waits up to 500 ms for it.
     */
    public ProtocolThread commThread = null;
    // print watchdog started by DisplayHandler when printing begins, interrupted when it ends
    public Thread connectionCallback = null;
    public ScreenRecordingFragment screenCapture;
    public BluetoothIndicatorFragment connectionStatus;
    public char lastChar;
    public ProgrammingLogger imageWriter;
    public CustomImageButton keyButton1, keyButton2, keyButton3, keyButton4, keyButton5, keyButtonA, keyButtonB, keyButtonC, keyButtonD, keyButtonE, keyButtonF, keyButtonG, keyButtonH, keyButtonI,keyButtonJ,keyButtonK,keyButtonL,keyButtonM,keyButtonN,keyButtonO;
    /**
     * Per-block row markers set by sendByte: colLeft covers positions 0 to 19, colRight 20 to 39,
     * colCenter 40 to 59 and colEnd 60 to 79. Only indices 0 to 19 are used.
     */
    public int[] colLeft = new int[50];
    public int[] colRight = new int[50];
    public int[] colCenter = new int[50];
    public int[] colEnd = new int[50];


    /**
     * The stream created here is discarded at once.
     */
    public TerminalFragment() {
        new ByteArrayOutputStream();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the last known coordinates, or a warning when location is off. A null lastLocation
        // is caught and only logged.
        if (!MainActivity.getInstance().isLocationEnabled()) {
            String message = "Location is disabled.\n" +
                    "\n" +
                    "Unable to get your location when saving printouts.";
            FirmwareSync.showStatusOnUi(message);
        } else {
            try {
                String message = "Lat: " + MainActivity.lastLocation.getLatitude() + "     Long: " + MainActivity.lastLocation.getLongitude();
                FirmwareSync.showStatusOnUi(message);
            } catch (NullPointerException np) {
                np.printStackTrace();
            }
        }

    }

    /**
     * Moves the cursor to a position without drawing. For position 25, x is 8 and posInCol is 5,
     * so z = ((1+8)<<7 | 5*6) + 1 = 1183. Positions 80 to 199 keep x and posInCol at 0 and map to
     * 129, the same as position 0; 200 and above send nothing.
     */
    public void sendChar(char character) {
        cursorState.lastChar =character;
        if (character < 200) {
            int posInCol = 0;
            int x = 0;
            int z = 0;

            // Each block of 20 positions is a column; x is its offset, posInCol the row within it
            if (character<20) {
                x = 0;
                posInCol = character;
            } else if (character<40) {
                x = 8;
                posInCol = character - 0x14;
            } else if (character<60) {
                x = 0x10;
                posInCol = character - 0x28;
            } else if (character<80) {
                x = 0x18;
                posInCol = character - 0x3C;
            }

            z = 1 + x;
            // The zero branch gives the same value as the other branch, since posInCol is 0 there.
            // posInCol*6 is at most 114, below 128, so the OR never overlaps the shifted block
            // bits.
            if (character<0x01) {
                z = z << 7;
            } else {
                z = (z << 7) | (posInCol * 0x6);
            }
            z += 1;
            char newChar = (char) z;
            DisplayProtocolHandler logUpdater = MainActivity.getInstance().displayHandler;
            // The encoded position is passed to the display handler along with two zero chars and
            // true.
            logUpdater.setPosition(newChar,'\0','\0',cursorState,true);

        }
        cursorState.lastChar =character;
    }
    /**
     * Writes one byte at the cursor. A line feed (10) jumps to the start of the next block, so 27
     * becomes 40. Any other byte with the cursor below 200 marks the row, draws the glyph at the
     * encoded position and advances the cursor by one. For cursor 45: x is 16, nPos is 5,
     * colCenter[5] is set, and z = (17<<7 | 30) + 1 = 2207.
     */
    public void sendByte(byte character) {

        char newChar = 0;

        if (character == 10) {
            // Line feed: move to the start of the next block of 20
            cursorState.lastChar  = (char) (((cursorState.lastChar / 20) + 1) * 20);
        }
        else {
            // Add character to screen
            if (cursorState.lastChar  < 200) {

                int nPos = 0;
                int x = 0;
                int z = 0;

                // Cursor values 80 to 199 match no block, so no marker is set and the glyph goes
                // to 129, the position-0 slot.
                if (cursorState.lastChar  < 20) {
                    x = 0;
                    nPos = cursorState.lastChar;
                    colLeft[nPos] = 1;
                } else if (cursorState.lastChar  < 40) {
                    x = 8;
                    nPos = cursorState.lastChar - 0x14;
                    colRight[nPos] = 1;

                } else if (cursorState.lastChar  < 60) {
                    x = 0x10;
                    nPos = cursorState.lastChar - 0x28;
                    colCenter[nPos] = 1;
                } else if (cursorState.lastChar  < 80) {
                    x = 0x18;
                    nPos = cursorState.lastChar - 0x3C;
                    colEnd[nPos] = 1;
                }

                z = 1 + x;
                if (nPos == 0x00) {
                    z = z << 7;
                } else {
                    z = (z << 7) | (nPos * 0x6);
                }


                z += 1;
                newChar = (char) z;

                // firstState is reset to presetA before every glyph, as onCreateView does at the
                // start.
                cursorState.firstState = MultiTaskHandler.presetA;
                MainActivity.getInstance().displayHandler.drawGlyph((char) character, false, newChar, cursorState);
                // Advancing past 19 runs into the next block; for example, 19 to 20 moves from the
                // left block to the right block.
                cursorState.lastChar ++;

            }
        }
    }

    /**
     * Synchronized so concurrent callers do not interleave the text and icon updates. Does nothing
     * until the child fragment has been found.
     */
    public synchronized void showStatus(int color, String str) {
        if (screenCapture != null) {
            screenCapture.setStatus(str);
            screenCapture.setRecordIcon(color);
        }
    }

    /**
     * The text is posted to the UI thread, while the icon is set on the calling thread.
     * bluetooth_on is used when the text contains "Disconnect", and bluetooth_off otherwise.
     */
    public void showBluetoothStatus(int color, String str) {
        if (connectionStatus != null) {
            MainActivity.getInstance().runOnUiThread(new IndicatorTextUpdater(connectionStatus, str, 0));

            if (str.contains("Disconnect")) {

                Drawable drawableImg = ContextCompat.getDrawable(MainActivity.getInstance(), R.drawable.bluetooth_on);

                connectionStatus.setStatusIcon(drawableImg, color);
            } else {
                Drawable drawableImg = ContextCompat.getDrawable(MainActivity.getInstance(), R.drawable.bluetooth_off);
                connectionStatus.setStatusIcon(drawableImg, color);
            }

        }

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getContext();
        appContext.getResources();

        // Resets the pending-send flag before the protocol thread is created.
        BootloaderProgrammer.setSendPending(false);

        MainActivity.getInstance().getClass();
        // Created here but not started; onStart and onResume start it.
        commThread = new ProtocolThread(this);

        new ArrayList<>();
        printerHelper = new PixelRenderer();
        pendingTask = new FragmentTask(2, this);
        View view = inflater.inflate(R.layout.fragment_terminal, container, false);
        imageWriter = new ProgrammingLogger(getContext());
        // Fresh zeroed row markers for each new view.
        colRight = new int[50];
        colLeft = new int[50];
        colCenter = new int[50];
        colEnd = new int[50];


        ConstraintLayout fbLayout = (ConstraintLayout) view.findViewById(R.id.relativeLayout2);
        terminalContainer = (FrameLayout) view.findViewById(R.id.container);
        this.terminalImageView = (BlockingImageView) view.findViewById(R.id.sourceImg);


        fbLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        terminalContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        terminalImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        final ViewTreeObserver observer = this.terminalImageView.getViewTreeObserver();
        // LayoutListener mode 5 runs on each global layout pass of the image view.
        observer.addOnGlobalLayoutListener(new LayoutListener(5, this));


        cursorState.firstState = MultiTaskHandler.presetA;

        new MultiTaskHandler(19);


        keyButton1 =  view.findViewById(R.id.imageButton_key1);
        keyButton2 =  view.findViewById(R.id.imageButton_key2);
        keyButton3 =  view.findViewById(R.id.imageButton_key3);
        keyButton4 =  view.findViewById(R.id.imageButton_key4);
        keyButton5 =  view.findViewById(R.id.imageButton_key5);

        keyButtonA =  view.findViewById(R.id.imageButtonA);
        keyButtonB =  view.findViewById(R.id.imageButtonB);
        keyButtonC =  view.findViewById(R.id.imageButtonC);
        keyButtonD =  view.findViewById(R.id.imageButtonD);
        keyButtonE =  view.findViewById(R.id.imageButtonE);
        keyButtonF =  view.findViewById(R.id.imageButtonF);
        keyButtonG =  view.findViewById(R.id.imageButtonG);
        keyButtonH =  view.findViewById(R.id.imageButtonH);
        keyButtonI =  view.findViewById(R.id.imageButtonI);
        keyButtonJ =  view.findViewById(R.id.imageButtonJ);
        keyButtonK =  view.findViewById(R.id.imageButtonK);
        keyButtonL =  view.findViewById(R.id.imageButtonL);
        keyButtonM =  view.findViewById(R.id.imageButtonM);
        keyButtonN =  view.findViewById(R.id.imageButtonN);
        keyButtonO =  view.findViewById(R.id.imageButtonO);


        FragmentManager fm = getChildFragmentManager();

        // Both child fragments come from the inflated layout by id. onStart uses connectionStatus
        // without a null check, so the layout must provide it.
        screenCapture = (ScreenRecordingFragment)fm.findFragmentById(R.id.screen_capture);
        connectionStatus = (BluetoothIndicatorFragment)fm.findFragmentById(R.id.connection_status);

        MainActivity.getInstance().getClass();
        mStartTimeMillis = System.currentTimeMillis();
        // The cursor starts at position 0 with the parse marked finished.
        cursorState.finished = true;
        cursorState.lastChar = 0x00;
        lastChar = '\0';

        // The recording indicator shows the static MainActivity flag as it stands when the view is
        // created.
        if (MainActivity.isScreenRecording){
            String str = getString(R.string.on);
            showStatus(R.drawable.screening_on, str);
        }else{
            String str = getString(R.string.off);
            showStatus(R.drawable.screening_off, str);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed first so the thread is not handed more work during the
        // join, which gives up after 500 ms.
        if (commThread != null && commThread.handler != null) {
            commThread.handler.removeCallbacksAndMessages(null);
        }
        try {
            if (commThread != null) {
                commThread.join(500);
            }
        }
        catch (InterruptedException ex){
            ex.printStackTrace();
        }
        CustomImageButton.stopRepeatThread();
        // The programming thread is stopped only when a USB service exists. An
        // IllegalArgumentException from stopping it is logged.
        if (MainActivity.getInstance().usbService != null) {
            try {
                BootloaderProgrammer.stopProgrammingThread();
            }catch(IllegalArgumentException ex){
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        if (MainActivity.getInstance().usbService != null) {// if UsbService was paused
            // On an initialized USB link, the serial side is reset: the baud rate is set to 9600,
            // the programming thread is stopped, a read is queued, and then an Escape key is sent.
            if (MainActivity.getInstance().usbService.initialized) {
                MainActivity thisActivity = MainActivity.getInstance();
// then connect again
                thisActivity.getApplicationContext();
                BootloaderProgrammer.setBaudRate(9600);
                BootloaderProgrammer.stopProgrammingThread();
                MainActivity.getInstance().usbService.queueReadRequest();
                CustomImageButton.sendKey('\u001b',false);
            }
        }

        // A Thread can be started only once. The isAlive check skips a running thread, and
        // starting a finished one throws IllegalThreadStateException, which is caught.
        if (!commThread.isAlive()) {
            try {
                commThread.start();
            }
            catch (IllegalThreadStateException ex){
                ex.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {

        // Same guard as in onResume, since either callback may be the first to run.
        if (!commThread.isAlive()) {
            try {
                commThread.start();
            } catch (IllegalThreadStateException ex) {
                ex.printStackTrace();
            }
        }
        connectionStatus.updateConnectionStatus();
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The height is set to a fixed 752 regardless of the view's measured size.
        layoutHeight = 752;
        MainActivity.getInstance().getClass();
    }
}
