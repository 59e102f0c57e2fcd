/*
 * Handles clicks for ConfigScanFragment, with the id given at construction choosing the action. Id
 * 0 and the default path both end by reloading the file list through startLoadingFiles, after
 * hiding the overlay or after deleting the selected files. Id 2 flips the fragment's panel state.
 * Id 5 packs the selected files into a zip under the external files directory and hands it to
 * ConfigFileTask on the UI thread. The remaining ids forward to a fragment method or to a click on
 * extendedFab.
 */
package app.calibration;

import android.content.ActivityNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import app.device.FirmwareSync;
import androidx.core.content.ContextCompat;

public final class ClickHandler implements View.OnClickListener {
    public final int id;
    public final ConfigScanFragment actionTask;

    public ClickHandler(ConfigScanFragment actionTask, int id) {
        this.id = id;
        this.actionTask = actionTask;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                ConfigScanFragment task = this.actionTask;
                task.overlay.setVisibility(View.GONE);
                task.startLoadingFiles();
                return;
            }
            case 1:
                this.actionTask.extendedFab.performClick();
                return;
            case 2: {
                ConfigScanFragment fab = this.actionTask;
                // Toggles the action panel, overlay and background together and records the new
                // state in enabled.
                if (!fab.enabled) {
                    fab.actionPanel.setVisibility(View.VISIBLE);
                    fab.fab.show();
                    fab.statusText.setVisibility(View.VISIBLE);
                    fab.bottomBar.setBackground(ContextCompat.getDrawable(MainActivity.getInstance(), 2131230848));
                    fab.extendedFab.extend();
                    fab.enabled = Boolean.TRUE;
                } else {
                    fab.actionPanel.setVisibility(View.GONE);
                    fab.fab.hide();
                    fab.statusText.setVisibility(View.GONE);
                    fab.bottomBar.setBackground(new ColorDrawable(0));
                    fab.extendedFab.shrink();
                    fab.enabled = Boolean.FALSE;
                }
                return;
            }
            case 3:
                this.actionTask.openFileChooser();
                return;
            case 4:
                this.actionTask.openFileChooser();
                return;
            case 5: {
                ConfigScanFragment config = this.actionTask;
                // Export needs at least one selected file. The archive is named CalibrationData_
                // plus a timestamp to the second plus .zip, under PA Utility, so two exports in
                // the same second use the same name.
                if (config.selected.size() > 0) {
                    MainActivity.getInstance();
                    ArrayList selected = config.selected;
                    try {
                        String selectedTemplate = MainActivity.getInstance().externalFilesDir.getPath() + "/PA Utility" + File.separator + "CalibrationData";
                        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
                        ZipFile file = new ZipFile(selectedTemplate + "_" + timeStamp + ".zip");
                        ZipParameters parameters = new ZipParameters();
                        // In zip4j, compression method 0 stores entries without compressing them.
                        parameters.setCompressionMethod(0);
                        parameters.setCompressionLevel(5);
                        file.addFiles(selected, parameters);
                        File zipFile = file.getFile();
                        try {
                            // ConfigFileTask with selector 0 receives the fragment and the
                            // finished zip file, and it runs on the UI thread.
                            MainActivity.getInstance().runOnUiThread(new ConfigFileTask(config, zipFile, 0));
                        } catch (ActivityNotFoundException e) {
                            FirmwareSync.showStatusOnUi("There are no email clients installed.");
                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                        FirmwareSync.showStatusOnUi("Unable to create the export file.");
                    }
                }
                return;
            }
            // The action panel's Read from device: reads the device's CalCon block for the setup form
            case 7:
                this.actionTask.resetUiState();
                return;
            // Any other id deletes every selected file. Each file goes into deleted whether or not
            // delete() succeeds, so files that fail also leave the selection, with one message per
            // failure. Removal happens after the loop so the indexed walk over selected is not
            // disturbed.
            default: {
                ConfigScanFragment task = this.actionTask;
                if (task.selected.size() > 0) {
                    ArrayList selected = task.selected;
                    ArrayList deleted = new ArrayList();
                    int i = 0;
                    for (int j = 0; j < selected.size(); j++) {
                        deleted.add((File) selected.get(j));
                        if (!((File) selected.get(j)).delete()) {
                            FirmwareSync.showStatusOnUi("Unable to delete file: " + ((File) selected.get(j)).getName());
                        }
                    }
                    while (i < deleted.size()) {
                        selected.remove(deleted.get(i));
                        i++;
                    }
                    task.startLoadingFiles();
                }
                return;
            }
        }
    }
}
