/*
 * Exercises the Configuration Data screen's file actions under Robolectric. The first test checks
 * two listed rows and shares them, then opens the zip named by the mail intent's stream URI to
 * confirm both files are inside. It then deletes the checked files, reloads, and expects the rows
 * to come back from the local database. The second test uploads a record through UploadRunnable
 * and deletes it from its row after two confirmations. It then checks that the REST table, the
 * list and the Room record all show it as deleted. The check helper waits for a row before
 * clicking its select box.
 */
package app.calibration;

import static app.calibration.ConfigSession.awaitListed;
import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.aws.upload.UploadRunnable;
import app.device.DeviceBench;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The checked files are zipped and mailed, deleted, and the list reloads. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigFileActionsTest {

    @Test
    public void checkedFilesAreZippedAndMailedThenDeletedAndTheListReloads() throws Exception {
        MainActivity main = DeviceBench.signInToMain(false);
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        File first = ConfigSession.writeHashed(main.calibrationDir, "CfgData[one-" + run + "]", "ONE-" + run, "2024/05/01 10:00:00.00");
        File second = ConfigSession.writeHashed(main.calibrationDir, "CfgData[two-" + run + "]", "TWO-" + run, "2024/05/02 10:00:00.00");
        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        awaitListed(screen, "ONE-" + run, "TWO-" + run);

        check(screen, "ONE-" + run);
        check(screen, "TWO-" + run);
        // Each check adds the row's record to screen.selected. Idling the main looper lets the
        // screen apply both selections and show headerLayout before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.selected.size());
        assertEquals(View.VISIBLE, screen.headerLayout.getVisibility());

        main.findViewById(R.id.config_share_button).performClick();
        ShadowLooper.idleMainLooper();
        // Sharing starts a chooser that wraps an ACTION_SEND intent; the last segment of the
        // attachment URI names the zip inside PA Utility in the external files folder.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        File zip = new File(main.externalFilesDir, "PA Utility/" + attached.getLastPathSegment());
        assertTrue(zip.getName().startsWith("CalibrationData_") && zip.exists());
        List<String> entries = new ArrayList<>();
        try (ZipFile archive = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(archive.entries())) entries.add(entry.getName());
        }
        // Zip entry names equal the JSON files' names, e.g. CfgData[one-123456].json.
        assertTrue(entries.contains(first.getName()) && entries.contains(second.getName()));

        // Delete is asserted right after the click, so the files are removed from disk and the
        // selection is cleared within the click itself.
        main.findViewById(R.id.config_delete_button).performClick();
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(screen.selected.isEmpty());

        // Reload hides the overlay. The rows then reappear although their files are gone, because
        // the records remain in the database.
        main.findViewById(R.id.config_reload_button).performClick();
        assertEquals(View.GONE, screen.overlay.getVisibility());
        awaitListed(screen, "ONE-" + run, "TWO-" + run); // the records stay in the local database
    }

    /** A row's own delete: after the confirmation the record leaves the list and is marked deleted in the cloud. */
    @Test
    public void deletedRecordLeavesTheListAndIsMarkedDeletedInTheCloud() throws Exception {
        MainActivity main = DeviceBench.signInToMain(false);
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        String name = "CfgData[gone-" + run + "]";
        File file = ConfigSession.writeHashed(main.calibrationDir, name, "GONE-" + run, "2024/05/03 10:00:00.00");
        String json = java.nio.file.Files.readString(file.toPath());
        // Running UploadRunnable directly on the test thread puts the record in the REST table
        // before the screen opens. The await then polls by SQL until exactly one row has this file
        // name; rows gives -1 on a failed request, so polling continues.
        new UploadRunnable(json, new ConfigFile().parseMetadata(json)).run();
        await("the upload", () -> ConfigScanTest.rows("SELECT filename FROM configurationdatastore WHERE filename = '" + name + "'") == 1);
        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        awaitListed(screen, "GONE-" + run);

        // The row's delete needs both confirmations, in this order. Afterwards the cloud row's
        // record_status becomes deleted, the row leaves the list, and the Room status, read off
        // the main thread, is deleted.
        ConfigSession.row(screen, "GONE-" + run).findViewById(R.id.cal_delete).performClick();
        ConfigSession.answer("Do you want to delete", "OK");
        ConfigSession.answer("Are you sure?", "Yes");
        await("the record to be marked deleted in the cloud",
                () -> ConfigScanTest.rows("SELECT filename FROM configurationdatastore WHERE filename = '" + name + "' AND record_status = 'deleted'") == 1);
        await("the row to leave the list", () -> !ConfigSession.listedTags(screen).contains("GONE-" + run));
        assertEquals("deleted", ConfigSession.offMain(() -> main.database.configDao().getRecordStatus(name)));
    }

    static void check(ConfigScanFragment screen, String tag) throws InterruptedException {
        // The list fills asynchronously and row gives null until the tag is laid out, so the
        // helper waits before clicking.
        await("a row for " + tag, () -> ConfigSession.row(screen, tag) != null);
        ConfigSession.row(screen, tag).findViewById(R.id.cal_select).performClick();
    }
}
