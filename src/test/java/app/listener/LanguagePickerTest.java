package app.listener;

import static app.device.DeviceBench.await;
import static app.listener.FeatureListSession.awaitListDialog;
import static app.listener.FeatureListSession.button;
import static app.listener.FeatureListSession.buttonTexts;
import static app.listener.FeatureListSession.headers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.device.BluetoothHelper;
import app.work.result.ResultRunnable;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import padevice.PaDevice;

/** The language picker filled from the device's feature string (BLE stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LanguagePickerTest {

    /** The device's languages are offered; the choice is saved and set on the device. */
    @Test
    public void languageChoiceIsSavedAndSentToTheDevice() throws Exception {
        MainActivity main = FeatureListSession.connect();
        // The picker is found by its Close button id, because a list dialog opens on its own once
        // the session connects.
        Dialog picker = awaitListDialog(R.id.mButClose);
        RecyclerView list = picker.findViewById(R.id.my_recycler_view);
        assertEquals(List.of("English", "Deutsch", "Espanol"), buttonTexts(list));
        assertEquals(List.of("Select Language"), headers(list));

        button(list, "Deutsch").performClick();
        // The device reports the hex code 0x11 while the saved ID is the text "11", so both checks
        // refer to the same language.
        await("the device to switch language", () -> PaDevice.get().language == 0x11);
        // Picking a language closes the picker as well as sending the choice.
        assertFalse(picker.isShowing());
        assertEquals("Deutsch", BluetoothHelper.prefs.getString("selected_unipro_language", null));
        assertEquals("11", BluetoothHelper.prefs.getString("selected_unipro_language_ID", null));
        await("the main screen's language", () -> main.mainScreen.itemSpinner.getSelectedItemPosition() == 1);

        // a device that lists a language without its ID: the saved language is still selected
        main.mainScreen.itemSpinner.setSelection(0);
        // The feature string holds entries split by ';' and fields split by ','; English has only
        // two fields (no ID), and Deutsch carries its ID 11. The spinner was moved to position 0
        // just above, so the await below passes only if this result puts it back on the saved
        // language.
        new ResultRunnable(2, main.listDialog, "Language,English;Language,Deutsch,11", false).run();
        await("the saved language again", () -> main.mainScreen.itemSpinner.getSelectedItemPosition() == 1);
    }
}
