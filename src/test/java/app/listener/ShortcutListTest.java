package app.listener;

import static app.device.DeviceBench.await;
import static app.device.DeviceBench.dialogShows;
import static app.listener.FeatureListSession.awaitListDialog;
import static app.listener.FeatureListSession.button;
import static app.listener.FeatureListSession.buttonTexts;
import static app.listener.FeatureListSession.headers;
import static app.listener.FeatureListSession.openShortcuts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;
import com.lanrovan.pa.utility.featurelist.ShortcutListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import padevice.PaDevice;

/** The shortcut list filled from the device's feature string (BLE stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShortcutListTest {

    /**
     * A button per shortcut under its section, closed by Close; a protected shortcut asks for its password, refuses a
     * wrong one and sends on the right one; a plain one is sent at once.
     */
    @Test
    public void shortcutsAreListedAndSentToTheDevice() throws Exception {
        MainActivity main = FeatureListSession.connect();
        awaitListDialog(R.id.mButClose).findViewById(R.id.mButClose).performClick(); // no language chosen here
        // openShortcuts opens the shortcut dialog and returns its list; later steps call it again
        // because each tap on a shortcut closes the dialog.
        RecyclerView list = openShortcuts(main);
        assertEquals(List.of("Zero Flow", "Span Check", "Reset Totals"), buttonTexts(list));
        assertEquals(List.of("Setup", "Maintenance"), headers(list));
        // The shortcut dialog is a static field of the fragment, so the test can close and check
        // it without holding a reference.
        ShortcutListFragment.shortcutDialog.findViewById(R.id.shortcut_close).performClick();
        assertFalse(ShortcutListFragment.shortcutDialog.isShowing());

        button(openShortcuts(main), "Reset Totals").performClick();
        Dialog ask = awaitListDialog(R.id.passwordEntry);
        // The shortcut list closes before the password prompt shows, so only one of the two
        // dialogs is up at a time.
        assertFalse(ShortcutListFragment.shortcutDialog.isShowing());
        assertEquals("Shortcut Reset Totals requires a password.", ((TextView) ask.findViewById(R.id.shortcutmsg)).getText().toString());
        ((EditText) ask.findViewById(R.id.passwordEntry)).setText("1111");
        ask.findViewById(R.id.passwordEnter).performClick();
        // "1111" is not Reset Totals' password, so the refusal shows and the count below stays 0.
        await("the refusal", () -> dialogShows("invalid Password.\nPlease try again."));
        assertEquals(0, PaDevice.get().shortcutCount);

        button(openShortcuts(main), "Reset Totals").performClick();
        ask = awaitListDialog(R.id.passwordEntry);
        ((EditText) ask.findViewById(R.id.passwordEntry)).setText("4321");
        ask.findViewById(R.id.passwordEnter).performClick();
        // With "4321" the request goes through, and the device records the code "RT" as its last
        // shortcut.
        await("the device to run RT", () -> "RT".equals(PaDevice.get().lastShortcut));

        button(openShortcuts(main), "Zero Flow").performClick();
        // Zero Flow has no password, so the tap sends "ZF" with no prompt.
        await("the device to run ZF", () -> "ZF".equals(PaDevice.get().lastShortcut));
        await("the confirmation", () -> ShadowToast.showedToast("Zero Flow shortcut request sent"));
        assertFalse(ShortcutListFragment.shortcutDialog.isShowing());
        // The count is 2 (RT and ZF); the refused attempt never reached the device.
        assertEquals(2, PaDevice.get().shortcutCount);
    }
}
