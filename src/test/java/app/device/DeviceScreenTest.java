package app.device;

import static app.device.DeviceBench.await;
import static app.device.DeviceBench.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.lanrovan.pa.utility.CommunicationDiagnostics;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.silabs.bgxpress.BGX_CONNECTION_STATUS;
import com.silabs.bgxpress.BGXpressService;
import padevice.BgxModule;
import padevice.PaDevice;

/**
 * The RTU MKII screen emulator on the main screen, its keypad and the decoder diagnostics, with
 * MainActivity connected over BLE to the PA device stand-in (pa.device=ble) as BluetoothLinkTest
 * connects it. The stand-in's menu has an inverse title "PA STAND-IN" at (6,6) in the 6x8 font;
 * key 1 shows "STATUS", key 3 the fonts screen, Esc the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceScreenTest {

    private static final int MENU = 11 * 6, STATUS = 6 * 6;   // title bar widths

    private Application app;
    private MainActivity main;
    private MainFragment screen;

    @Before
    public void connectToTheStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = DeviceBench.startMain();
        int keys = PaDevice.get().keyCount;
        // the setup ends with a wake key to the device, which answers with its screen
        DeviceBench.connect(main, () -> BleConfig.connected && BleConfig.connectionStage == 7 && PaDevice.get().keyCount > keys);
        screen = main.mainScreen;
        await("the main screen", () -> MainActivity.currentScreenClass == MainFragment.class && screen.uiHandler != null);
        settle();
        press(screen.toolButtonM);                                   // Esc: the stand-in shows its menu
        await("the stand-in's menu", () -> PaDevice.get().lastKey == 27 && titleWidth() == MENU);
        settle();
    }

    @After
    public void disconnect() throws Exception {
        main.bluetoothReceiver.disconnect(main, BgxModule.get().address);
        await("the link to close", () -> !BleConfig.connected
                && BGXpressService.getBGXDeviceConnectionStatus(BgxModule.get().address) == BGX_CONNECTION_STATUS.DISCONNECTED);
    }

    /** Text in the four fonts, a bitmap and the cursor are drawn at their sizes; clear wipes them. */
    @Test
    public void displayFramesAreDrawnInEachFontSize() throws Exception {
        press(screen.toolButtonX);                                   // key 3: the fonts screen
        await("the fonts screen", () -> lit(100, 2));
        // each letter is inverse, so its whole glyph cell is lit around the letter
        assertEquals(new Rect(2, 2, 2 + 6, 2 + 8), litBox(0, 0, 11, 40));
        assertEquals(new Rect(12, 2, 12 + 11, 2 + 15), litBox(11, 0, 27, 40));
        assertEquals(new Rect(28, 2, 28 + 11, 2 + 22), litBox(27, 0, 43, 40));
        assertEquals(new Rect(44, 2, 44 + 16, 2 + 29), litBox(43, 0, 69, 40));
        assertTrue("the letter is cut out of its cell", litCount(44, 2, 60, 31) < 16 * 29);
        for (int i = 0; i < 8; i++) {
            assertEquals("bitmap diagonal row " + i, new Rect(70 + i, 2 + i, 71 + i, 3 + i), litBox(69, 2 + i, 80, 3 + i));
        }
        assertEquals("the cursor, one 6x8 cell", new Rect(100, 2, 106, 10), litBox(90, 0, 128, 40));

        press(screen.toolButtonM);                                   // Esc: back to the menu, which starts with a clear
        await("the menu", () -> titleWidth() == MENU);
        assertEquals("cursor and letters cleared", 0, litCount(90, 1, 127, 6) + litCount(44, 28, 60, 31));
    }

    /** A vertical line sent from its lower end up to its upper end is drawn whole. */
    @Test
    public void verticalLineDrawnUpwardsShows() throws Exception {
        int from = 50 * 128 + 120, to = 40 * 128 + 120;                // column 120, rows 50 up to 40
        assertEquals(0, litCount(120, 40, 121, 51));
        fromDevice(PaDevice.frame(PaDevice.RTUII, new byte[]{6, (byte) from, (byte) (from >> 8), (byte) to, (byte) (to >> 8)}));
        await("the line", () -> litCount(120, 40, 121, 51) == 11);
    }

    /** A frame whose CRC does not match is counted as an error and not drawn; the same frame intact is. */
    @Test
    public void frameWithBadCrcIsCountedAndNotDrawn() throws Exception {
        byte[] clear = PaDevice.frame(PaDevice.RTUII, new byte[]{0});   // CLRLCD
        int errors = StreamDecoder.stats.crcErrors, valid = StreamDecoder.stats.validFrames;

        fromDevice(withBadCrc(clear));
        await("the CRC error", () -> StreamDecoder.stats.crcErrors == errors + 1);
        assertEquals(valid, StreamDecoder.stats.validFrames);
        assertEquals("not drawn", MENU, titleWidth());

        fromDevice(clear);
        await("the intact frame to clear the screen", () -> titleWidth() == 0);
        assertEquals(errors + 1, StreamDecoder.stats.crcErrors);
    }

    /** An on-screen key and the hardware key mapped to one send one key frame each; the screen answers. */
    @Test
    public void keypadAndHardwareKeysReachTheDevice() throws Exception {
        int keys = PaDevice.get().keyCount;
        press(screen.toolButtonV);                                   // on-screen "1"
        await("the status screen", () -> titleWidth() == STATUS);
        assertEquals('1', PaDevice.get().lastKey);

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE));
        await("the menu", () -> titleWidth() == MENU);
        assertEquals(27, PaDevice.get().lastKey);
        assertEquals("one key frame a press", keys + 2, PaDevice.get().keyCount);
    }

    /** A tap on the device's screen opens the diagnostics list of the decoder's counters; Clear starts them again from zero. */
    @Test
    public void diagnosticsShowTheDecoderCountersAndClearResetsThem() throws Exception {
        press(screen.blockingImage);
        Intent[] started = {null};
        await("the diagnostics screen", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(CommunicationDiagnostics.class.getName()));
        CommunicationDiagnostics diagnostics = Robolectric.buildActivity(CommunicationDiagnostics.class, started[0]).setup().get();
        byte[] frame = PaDevice.frame(PaDevice.RTUII, new byte[]{9, 0});   // a heartbeat
        fromDevice(withBadCrc(frame));
        press(screen.toolButtonV);
        await("the status screen", () -> titleWidth() == STATUS);
        awaitRows(diagnostics, "starts: 2", "ends: 2", "crc_good: 1", "crc_wrong: 1");

        diagnostics.findViewById(R.id.btn_clear_diag).performClick();
        assertEquals(0, StreamDecoder.stats.validFrames + StreamDecoder.stats.crcErrors + StreamDecoder.stats.framesStarted);
        fromDevice(frame);
        awaitRows(diagnostics, "starts: 1", "ends: 1", "crc_good: 1", "crc_wrong: 0", "heartbeat_counter: 1");
    }

    // ---- helpers ----

    /** The frame with its CRC trailer damaged (the rest intact). */
    private static byte[] withBadCrc(byte[] frame) {
        byte[] body = PaDevice.cobsDecode(Arrays.copyOfRange(frame, 1, frame.length - 1));
        body[body.length - 1] ^= 0x5A;
        byte[] cobs = PaDevice.cobsEncode(body);
        byte[] damaged = new byte[cobs.length + 2];
        System.arraycopy(cobs, 0, damaged, 1, cobs.length);
        return damaged;
    }

    /** Waits until no frame has come from the device for 300 ms. */
    private static void settle() throws InterruptedException {
        int[] seen = {-1};
        long[] since = {0};
        await("the link to go quiet", () -> {
            if (StreamDecoder.stats.framesStarted != seen[0]) {
                seen[0] = StreamDecoder.stats.framesStarted;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] >= 300;
        });
    }

    /** Touches an on-screen key (down, then up). */
    private static void press(View key) {
        long t = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Bytes arriving from the device over the BGX link, as the BGXpress service broadcasts them. */
    private void fromDevice(byte[] data) {
        app.sendBroadcast(new Intent("com.silabs.bgx.intent.data-received").setPackage(app.getPackageName())
                .putExtra("data", data).putExtra("datastr", new String(data, StandardCharsets.ISO_8859_1))
                .putExtra("DeviceAddress", BgxModule.get().address).putExtra("lastcomd", ""));
    }

    /** Whether pixel (x, y) of the device screen shown on the main screen is lit (yellow). */
    private boolean lit(int x, int y) {
        if (!(screen.blockingImage.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) screen.blockingImage.getDrawable()).getBitmap();
        int p = PixelRenderer.pixelSize;
        return shown.getPixel(x * p + p / 2, y * p + p / 2) == Color.YELLOW;
    }

    /** The width of the inverse title bar at (6,6), along its bottom row. */
    private int titleWidth() {
        int n = 0;
        while (6 + n < 128 && lit(6 + n, 13)) n++;
        return n;
    }

    private int litCount(int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (lit(x, y)) n++;
            }
        }
        return n;
    }

    /** The bounds of the lit pixels in [left, right) x [top, bottom). */
    private Rect litBox(int left, int top, int right, int bottom) {
        Rect box = null;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (!lit(x, y)) continue;
                if (box == null) box = new Rect(x, y, x + 1, y + 1);
                else box.union(x, y, x + 1, y + 1);
            }
        }
        return box;
    }

    private static void awaitRows(CommunicationDiagnostics diagnostics, String... expected) throws InterruptedException {
        try {
            await("the counters", () -> rows(diagnostics).containsAll(List.of(expected)));
        } catch (AssertionError e) {
            assertEquals(List.of(expected), rows(diagnostics));
        }
    }

    private static List<String> rows(CommunicationDiagnostics diagnostics) {
        ViewGroup list = diagnostics.getListView();
        DeviceBench.layout(list);
        return texts(list);
    }
}
