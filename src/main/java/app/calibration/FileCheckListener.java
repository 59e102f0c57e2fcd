/*
 * Keeps configScanFragment's selected file list in step with one row's checkbox, and queues a
 * ConfigSyncTask on the UI thread after each change.
 */
package app.calibration;

import android.widget.CompoundButton;

import com.lanrovan.pa.utility.MainActivity;

import java.io.File;

public final class FileCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final File file;
    public final CalibrationFileHolder holder;

    public FileCheckListener(CalibrationFileHolder holder, File file){

        this.holder = holder;
        this.file = file;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // While loaded is false the holder's onNodeToggled posts nothing; it is set back once the
        // list is updated and the sync is queued.
        holder.loaded = false;
        if(holder.selectCheck.isChecked()){
            // The indexOf check keeps each file in the list only once; File equality compares
            // paths.
            if(MainActivity.getInstance().configScanFragment.selected.indexOf(file)<0) MainActivity.getInstance().configScanFragment.selected.add(file);
        }else{
            MainActivity.getInstance().configScanFragment.selected.remove(file);
        }

        ConfigScanFragment fragment = MainActivity.getInstance().configScanFragment;
        MainActivity.getInstance().runOnUiThread(new ConfigSyncTask(fragment, 2));

        holder.loaded = true;

    }
}
