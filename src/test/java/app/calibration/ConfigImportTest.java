/*
 * Tests importing JSON files from the screen's menu under Robolectric. Two hashed files are
 * written into temporary folders, the second altered after hashing, and pick returns both as if
 * they were chosen in the system document picker. The intact file must be stored, listed and
 * uploaded to the REST table. The altered one must stay out of both the database and the list, and
 * must trigger the partial-import toast. pick registers ConfigSession.PickedDocuments to serve the
 * chosen files, clicks through the menu and its notice, then answers the captured open-document
 * request.
 */
package app.calibration;

import static app.calibration.ConfigSession.awaitListed;
import static app.calibration.ConfigSession.offMain;
import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.widget.Button;

import app.device.DeviceBench;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Import JSON from the screen's menu; the picked file is stored, listed and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigImportTest {

    @Test
    public void pickedFileIsStoredListedAndUploadedAndAnAlteredOneIsNot() throws Exception {
        MainActivity main = DeviceBench.signInToMain(false);
        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        // The screen must have its list adapter before the import starts.
        await("the first listing", () -> screen.recyclerView.getAdapter() != null);
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        File picked = ConfigSession.writeHashed(Files.createTempDirectory("picked").toFile(), "CfgData[import-" + run + "]", "IMPORT-" + run, "2024/02/01 10:00:00.00");
        File altered = ConfigSession.writeHashed(Files.createTempDirectory("picked").toFile(), "CfgData[altered-" + run + "]", "ALTERED-" + run, "2024/02/02 10:00:00.00");
        // Changing 1.5 to 2.5 breaks the hash written for the second file.
        Files.writeString(altered.toPath(), Files.readString(altered.toPath()).replace("1.5", "2.5"));

        pick(main, picked, altered);

        awaitListed(screen, "IMPORT-" + run);
        await("the partial-import message", () -> ShadowToast.showedToast("Some Configuration Data files were not imported, please try again."));
        // findByName runs off the main thread; zero rows means the altered file was never stored.
        assertEquals(0, (int) offMain(() -> main.database.configDao().findByName("CfgData[altered-" + run + "]").size()));
        assertTrue(!ConfigSession.listedTags(screen).contains("ALTERED-" + run));
        await("the upload to reach the stand-in", () -> ConfigScanTest.rows("SELECT filename FROM configurationdatastore WHERE filename = 'CfgData[import-" + run + "]'") == 1);
    }

    /** Menu "Import JSON files", the notice's Done, then the system picker returns these files. */
    static void pick(MainActivity main, File... files) throws Exception {
        // Registering the provider under its authority lets the app's queries on the picked
        // content URIs reach PickedDocuments.
        Robolectric.setupContentProvider(ConfigSession.PickedDocuments.class, ConfigSession.PickedDocuments.AUTHORITY);
        shadowOf(main).clickMenuItem(R.id.readJSONfiles);
        ShadowLooper.idleMainLooper();
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        ((Button) notice.findViewById(R.id.done_button)).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The app must have asked for an ACTION_OPEN_DOCUMENT result limited to application/json.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals("application/json", request.intent.getType());
        Intent result = new Intent();
        // The first file creates the ClipData and the rest are added as items, so several files
        // come back as one multi-select result; files must hold at least one file.
        ClipData clip = ClipData.newRawUri("picked", ConfigSession.PickedDocuments.add(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(ConfigSession.PickedDocuments.add(files[i])));
        }
        result.setClipData(clip);
        // Delivering RESULT_OK with the clip hands the URIs to the activity's result handling.
        shadowOf(main).receiveResult(request.intent, android.app.Activity.RESULT_OK, result);
    }
}
