package app.device;

import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.MultiTaskHandler;

import com.lanrovan.pa.utility.CustomImageButton;
import com.lanrovan.pa.utility.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import padevice.BgxModule;
import padevice.PaDevice;

/** The RTU terminal (4x20) over BLE, against the PA device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TerminalTest {

    /** Text and ESC codes from the device appear on the 4x20 screen; a typed key goes to the device, which answers. */
    @Test
    public void deviceTextShowsOnTheScreenAndTypedKeysReachTheDevice() throws Exception {
        MainActivity main = DeviceBench.startMain();
        RecyclerView menu = main.mainFragment.recyclerView;
        await("the drawer menu", () -> {
            DeviceBench.layout(menu);
            return menu.getChildCount() > 0;
        });
        menu.getChildAt(0).performClick(); // the drawer's Terminal entry
        await("the terminal screen", () -> main.terminalFragment.getView() != null);
        TerminalFragment terminal = main.terminalFragment;

        // connected from the terminal, the link is set up at 9600 baud; ESC typed asks the device for its screen
        DeviceBench.connect(main, () -> BleConfig.connected && MainActivity.bleDeviceAddress != null);
        await("the link at 9600 baud", () -> PaDevice.get().linkBaud == 9600 && BgxModule.get().busMode() == BgxModule.STREAM);
        type(main, KeyEvent.KEYCODE_ESCAPE);
        await("the device's terminal screen", () -> trimmed(screen(terminal)).equals(List.of("PA STAND-IN TERMINAL",
                "P: PRINT  ESC: HOME", "KEY 1B  COUNT " + PaDevice.get().keyCount, "FLASH 0")));
        assertEquals(0x1B, PaDevice.get().lastKey);
        await("the screen drawn", () -> terminal.terminalImageView.getDrawable() instanceof BitmapDrawable);

        int keys = PaDevice.get().keyCount;
        type(main, KeyEvent.KEYCODE_1);
        await("the device to get the key", () -> PaDevice.get().keyCount == keys + 1);
        assertEquals('1', PaDevice.get().lastKey);
        String answer = "KEY 31  COUNT " + (keys + 1);
        await("the device's answer on row 3", () -> screen(terminal).get(2).stripTrailing().equals(answer));
        assertEquals("PA STAND-IN TERMINAL", screen(terminal).get(0));

        // two keys held together (no W), as the key repeat sends them: each reaches the device
        SparseIntArray held = new SparseIntArray();
        held.put(0, '2');
        held.put(1, '3');
        CustomImageButton.sendPressedKeys(held);
        await("both held keys", () -> PaDevice.get().keyCount == keys + 3);
    }

    /** ESC sequences split over packets resume; LF starts the next row; goto and move place the cursor; PVI and big-char bytes are dropped. */
    @Test
    public void escapeCodesPlaceTheText() throws Exception {
        MainActivity main = DeviceBench.startMain(false);
        NavigationFragment.loadFragment(main.terminalFragment);
        TerminalFragment terminal = main.terminalFragment;
        await("the terminal's handler", () -> terminal.commThread != null && terminal.commThread.handler != null);

        byte esc = 0x1B;
        for (byte[] packet : new byte[][] {
                {esc, 6, 'A', 'B', '\n', 'C', 'D', esc},                                   // home, AB, LF, CD, ESC ...
                {1, 3, 4, 'X', esc, 5, 'Q', esc, 8, 'R', esc, 7, 45, 'Z'}}) {               // ... goto 3,4; PVI; big char; move to 45
            terminal.commThread.handler.obtainMessage(0, packet.length, 0, packet).sendToTarget();
        }
        await("the text in place", () -> trimmed(screen(terminal)).equals(List.of("AB", "CD", "     Z", "  X")));
    }

    private static void type(MainActivity main, int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * The four 20-character rows of the terminal, read back from its pixel buffer: each cell (6x8, at
     * the position TerminalFragment.sendByte draws it) is matched against the glyphs of the terminal font.
     */
    static List<String> screen(TerminalFragment terminal) {
        DisplayProtocolHandler display = MainActivity.getInstance().displayHandler;
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < 4; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < 20; c++) {
                char at = (char) ((1 + 8 * r) * 128 + 6 * c + 1);
                String shown = cell(terminal.cursorState.dataBuffer, at);
                char found = '?';
                for (char ch = ' '; ch < 127; ch++) {
                    ParseBuffers glyph = new ParseBuffers();
                    glyph.firstState = MultiTaskHandler.presetA;
                    display.drawGlyph(ch, false, at, glyph);
                    if (cell(glyph.dataBuffer, at).equals(shown)) {
                        found = ch;
                        break;
                    }
                }
                row.append(found);
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static String cell(char[] buffer, char at) {
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < 6 * 8; i++) {
            int p = at + i % 6 + 128 * (i / 6);
            bits.append((buffer[(p / 1024) * 128 + p % 128] & BitMaskTable.masks[(p / 128) % 8]) != 0 ? '#' : '.');
        }
        return bits.toString();
    }

    private static List<String> trimmed(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String r : rows) out.add(r.stripTrailing());
        return out;
    }
}
