/*
 * Checks that opening the Configuration Data screen lists both a hashed file in the calibration
 * folder and the records uploaded to the REST service for the signed-in user. Six cloud records
 * are one more than a page, so the download must fetch a second page. The test then reads the Room
 * table off the main thread to confirm the records were stored with their hashed JSON, and checks
 * that newer records come first. rows counts matching rows through ConfigSession.standInRows and
 * gives -1 when the request fails, so polling continues.
 */
package app.calibration;

import static app.calibration.ConfigSession.listedTags;
import static app.calibration.ConfigSession.offMain;
import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.aws.upload.UploadRunnable;
import app.device.DeviceBench;
import app.storage.ConfigEntity;

import com.lanrovan.pa.utility.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Configuration Data screen imports the files in PA Utility/CalibrationData
 * into config_data and, signed in, downloads the rows the REST stand-in holds for the user, five a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigScanTest {

    @Test
    public void listsLocalFilesAndTheUsersCloudRows() throws Exception {
        MainActivity main = DeviceBench.signInToMain(false);
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        ConfigSession.writeHashed(main.calibrationDir, "CfgData[local-" + run + "]", "LOCAL-" + run, "2024/01/02 10:00:00.00");
        // Six records uploaded the way the app uploads a saved file: more than one page of five
        for (int i = 0; i < 6; i++) {
            // Each index gets a later timestamp than the one before, and all of them are later
            // than the local record's, so index 5 is the newest.
            String json = ConfigSession.hashedJson("CfgData[cloud-" + run + "-" + i + "]", "CLOUD-" + run + "-" + i, "2024/01/0" + (3 + i) + " 10:00:00.00");
            new UploadRunnable(json, new ConfigFile().parseMetadata(json)).run();
        }
        await("the stand-in to hold the six records",
                () -> rows("SELECT filename FROM configurationdatastore WHERE filename LIKE 'CfgData[cloud-" + run + "-%'") == 6);

        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        await("the local and the cloud records to be listed", () -> {
            List<String> tags = listedTags(screen);
            if (!tags.contains("LOCAL-" + run)) return false;
            for (int i = 0; i < 6; i++) if (!tags.contains("CLOUD-" + run + "-" + i)) return false;
            return true;
        });
        List<ConfigEntity> stored = offMain(() -> main.database.configDao().findByName("CfgData[cloud-" + run + "-5]"));
        assertEquals(1, stored.size());
        assertEquals("CLOUD-" + run + "-5", stored.get(0).uniproTag);
        // The stored JSON holds the hash key with escaped quotes, which shows the whole saved
        // text, hash included, was kept as a string.
        assertTrue(stored.get(0).jsonData.contains("\\\"hash\\\""));
        assertEquals(1, (int) offMain(() -> main.database.configDao().findByName("CfgData[local-" + run + "]").size()));
        assertEquals(android.view.View.VISIBLE, ConfigSession.row(screen, "LOCAL-" + run).getVisibility());
        // newest first
        List<String> tags = listedTags(screen);
        // Newest first: cloud record 5 must come before the older local record.
        assertTrue(tags.indexOf("CLOUD-" + run + "-5") < tags.indexOf("LOCAL-" + run));
    }

    static int rows(String sql) {
        try {
            // The count is the length of the returned rows array; any exception gives -1, which
            // never equals an awaited count.
            return ConfigSession.standInRows(sql).length();
        } catch (Exception e) {
            return -1;
        }
    }
}
