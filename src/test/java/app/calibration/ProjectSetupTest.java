/*
 * Runs Read from device once over USB and checks every place the saved record lands. An earlier
 * hashed record is seeded so the form has values to suggest. The action panel and the form are
 * then driven through their views. The test then polls for the saved file, the success dialog, the
 * lookup tables, the config_data row, and the remote upload and usage rows. The helpers return
 * null, -1 or an empty list rather than throw, so the await loops keep polling.
 */
package app.calibration;

import static app.calibration.ConfigSession.awaitListed;
import static app.calibration.ConfigSession.offMain;
import static app.device.DeviceBench.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;

import app.aws.util.AwsUtils;
import app.database.LanrovanDbHelper;
import app.device.DeviceBench;

import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import padevice.PaDevice;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the PA device stand-in linked over USB, Read from device on Configuration Data reads the
 * device's metadata, serial numbers and CalCon block and opens the setup form, which offers the values already used;
 * saving writes CfgData[...].json with its hash, stores the values in lanrovan_db, uploads the record and reports the
 * download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProjectSetupTest {

    @Test
    public void deviceDataIsSavedWithTheFormsValuesStoredUploadedAndReported() throws Exception {
        MainActivity main = ConfigSession.signInOverUsb();
        // The run token stays apart across runs that share the remote tables: a clock of
        // 1700000123456 ms gives "123456".
        String run = Long.toString(System.currentTimeMillis() % 1000000);
        ConfigSession.writeHashed(main.calibrationDir, "CfgData[earlier-" + run + "]", "EARLIER-" + run, "2024/06/01 10:00:00.00");
        ConfigScanFragment screen = ConfigSession.openConfigScreen(main);
        awaitListed(screen, "EARLIER-" + run);

        // the user opens the action panel and taps Read from device
        screen.extendedFab.performClick();
        View read = screen.actionPanel.findViewById(R.id.config_read_button);
        // performClick fires even on a hidden view, so this check is what shows the FAB click
        // opened the panel.
        assertTrue(read.isShown());
        read.performClick();
        // A one-element array lets the polling lambda keep the fragment it found, since a lambda
        // can only capture effectively final locals.
        ProjectSetupFragment[] form = {null};
        await("the setup form", () -> (form[0] = (ProjectSetupFragment) main.getSupportFragmentManager().findFragmentByTag("calDataDownload")) != null
                && form[0].okButton != null && form[0].isResumed());
        // no map matches the device: the form keeps the raw block the device sent
        byte[] calCon = PaDevice.get().read(PaDevice.CAL_START, PaDevice.CAL_LENGTH);
        // suggestions: the values of the records listed before
        assertTrue(items(form[0].companyBox.getAdapter()).contains("Acme"));
        assertEquals("Test Technician", form[0].technicianBox.getText().toString());
        assertEquals("PA STAND-IN", form[0].tagBox.getText().toString());

        // The run token in the company name lets the later contains and LIKE checks match only
        // this run's file and rows.
        String company = "Tank Farm " + run;
        form[0].companyBox.setText(company);
        form[0].plantBox.setText("South");
        form[0].areaBox.setText("Pumps");
        form[0].searchBox.setText("after service");
        form[0].includeCheck.performClick();
        form[0].okButton.performClick();

        File[] saved = {null};
        // The file is found by its content because its exact name isn't known before saving.
        await("the saved file", () -> (saved[0] = savedFile(main.calibrationDir, company)) != null);
        assertTrue(AwsUtils.verifyJsonFileHash(saved[0], null));
        await("the success message", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && DeviceBench.texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("was saved successfully"))));
        JSONObject meta = new JSONObject(Files.readString(saved[0].toPath())).getJSONObject("meta").getJSONArray("data").getJSONObject(0);
        String fileName = meta.getString("FileName");
        // The name on disk is the metadata FileName plus .json: FileName CfgData[x] means
        // CfgData[x].json. The later queries use FileName.
        assertEquals(saved[0].getName(), fileName + ".json");
        assertEquals("PA STAND-IN", meta.getString("Tag"));
        assertEquals("asfound", meta.getString("AsFound_AsLeft"));
        // The CalCon bytes read straight from the device before saving must come back as the same
        // hex string in calibration.raw_data[0].bin_data.
        assertEquals(ProjectSetupFragment.toHex(calCon), new JSONObject(Files.readString(saved[0].toPath())).getJSONObject("calibration")
                .getJSONArray("raw_data").getJSONObject(0).getString("bin_data"));
        assertTrue(new LanrovanDbHelper(main).getColumnValues("company_table", "company").contains(company));
        assertTrue(new LanrovanDbHelper(main).getColumnValues("plant_table", "plant").contains("South"));
        await("the record in config_data", () -> stored(main, fileName) == 1);
        await("the upload", () -> ConfigScanTest.rows("SELECT filename FROM configurationdatastore WHERE filename = '" + fileName + "'") == 1);
        await("the usage report", () -> ConfigScanTest.rows("SELECT data FROM usagelog WHERE data LIKE '%Configuration Data Download%' AND data LIKE '%" + company + "%'") == 1);
    }

    /**
     * Returns the first CfgData[ file whose text holds the company. It returns null when the
     * folder can't be listed, when no file matches yet, or when a file can't be read, so await
     * tries again.
     */
    static File savedFile(File dir, String company) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File file : files) {
            try {
                if (file.getName().startsWith("CfgData[") && Files.readString(file.toPath()).contains(company)) return file;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Counts config_data rows with this file name off the main thread. Any exception gives -1,
     * which keeps the await waiting instead of failing.
     */
    static int stored(MainActivity main, String fileName) {
        try {
            return offMain(() -> main.database.configDao().findByName(fileName).size());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Stringifies each adapter item in order; a null adapter yields an empty list.
     */
    static List<String> items(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
        return out;
    }
}
